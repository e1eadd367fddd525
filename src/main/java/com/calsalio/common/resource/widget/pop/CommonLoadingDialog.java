/*
 * A no-title loading dialog with its layout set in the constructor; a touch outside the dialog
 * does not close it.
 */
package com.calsalio.common.resource.widget.pop;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.calsalio.common.R;

/**
 * 加载中对话框
 */
public class CommonLoadingDialog extends Dialog {

    public CommonLoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_loading_dialog);
        setCanceledOnTouchOutside(false);
    }

    /**
     * @param msg 提示文字，为空时显示默认的"加载中"
     */
    public void setMessage(String msg) {
        TextView message = (TextView) findViewById(R.id.common_loading_message);
        // Only null falls back to the default loading text; an empty string is set as is, which
        // leaves the message blank.
        if (msg == null) {
            message.setText(R.string.common_loading);
        } else {
            message.setText(msg);
        }
    }
}
