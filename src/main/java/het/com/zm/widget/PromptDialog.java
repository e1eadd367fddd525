/*
 * Shows a two-button confirm dialog through CommPrompDialog and reports the choice through an
 * ICallback<String>. The positive button calls onSuccess and the negative one calls onFailure, and
 * each button dismisses the dialog first.
 */
package het.com.zm.widget;

import android.content.Context;
import android.content.DialogInterface;

import com.calsalio.common.base.BaseActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.pop.CommPrompDialog;

/**
 * 确认对话框：确定回调 onSuccess，取消回调 onFailure；对话框弹出时页面的加载对话框随之关闭
 */
public class PromptDialog {

    public static void showDialog(Context context, String title, String message, String negativeText, String positiveText,
                                  final ICallback<String> callback) {
        // Only the library BaseActivity has hideDialog, so a loading dialog is hidden first only
        // for that kind of context.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).hideDialog();
        }
        new CommPrompDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // No data is passed back; the second argument is the clicked button's id
                        // from DialogInterface.
                        callback.onSuccess(null, which);
                    }
                })
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The failure code is always 0 with no message, so callers can tell only
                        // which button was clicked.
                        callback.onFailure(0, null, which);
                    }
                }).create().show();
    }
}
