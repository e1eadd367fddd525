/*
 * Wraps Toast and the shared CommPrompDialog builder. Each call builds and shows its own prompt
 * and keeps no reference to it.
 */
package scene.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.calsalio.common.resource.widget.pop.CommPrompDialog;
import com.calsalio.device.R;

/**
 * 提示：短提示、长提示和带取消按钮的确认对话框
 */
public class PromptUtil {

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Uses the long duration, unlike showShortToast.
     */
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * @param positiveText 确定按钮的文字，为空时显示"确定"
     * @param onPositive   点击确定时调用；取消按钮只关闭对话框
     */
    public static void showPromptDialog(Context context, String title, String message, String positiveText,
                                        DialogInterface.OnClickListener onPositive) {
        // Only a null positiveText falls back to the R.string.sure text; any other value is used
        // as given. The negative button gets the common_cancel text and no listener.
        new CommPrompDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText != null ? positiveText : context.getString(R.string.sure), onPositive)
                .setNegativeButton(context.getString(R.string.common_cancel), null)
                .create()
                .show();
    }
}
