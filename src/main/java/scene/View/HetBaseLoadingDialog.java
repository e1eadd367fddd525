/*
 * Builds a dialog with the given theme and no title bar. The feature is requested in the
 * constructor, before any content view is set, as Dialog requires.
 */
package scene.View;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * 加载对话框的基类：无标题的对话框，样式由子类给出
 */
public class HetBaseLoadingDialog extends Dialog {

    public HetBaseLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
