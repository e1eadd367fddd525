/*
 * Base for profile picker dialogs. The constructor sets a window without a title, inflates the
 * subclass's layout into the shared frame's content area, and wires Cancel and Save to onClick.
 * Both buttons close the dialog. Save then calls the subclass's save() and passes its value to the
 * listener, if one was set through onSave.
 */
package com.calsalio.usercenter.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.calsalio.common.R;

/**
 * 资料选择对话框的基类：标题、内容、取消和保存；保存时把选中的值交给 OnSaveListener
 */
public abstract class AbstractBaseDialog extends Dialog implements View.OnClickListener {

    public interface OnSaveListener {
        void onSave(String data);
    }

    private OnSaveListener mOnSaveListener;
    private TextView mTitle;

    public AbstractBaseDialog(Context context, int contentLayout) {
        super(context);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.usercenter_dialog_base);
        mTitle = (TextView) findViewById(R.id.dialog_title);
        LayoutInflater.from(context).inflate(contentLayout, (ViewGroup) findViewById(R.id.dialog_content), true);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_save).setOnClickListener(this);
    }

    public void showTitle(String title) {
        mTitle.setText(title);
    }

    public void onSave(OnSaveListener listener) {
        mOnSaveListener = listener;
    }

    /**
     * 把选中的值写进资料
     *
     * @return 选中的值
     */
    protected abstract String save();

    @Override
    public void onClick(View v) {
        // dismiss runs before save(), so save() must not rely on the dialog still being shown.
        dismiss();
        if (v.getId() == R.id.dialog_save) {
            String data = save();
            if (mOnSaveListener != null) {
                mOnSaveListener.onSave(data);
            }
        }
    }
}
