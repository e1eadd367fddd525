/*
 * Shows one shared dropdown popup below a view, offering two ways to edit a user scene. popUp
 * stores the scene in a static field, and the option click handler and toActivity read it later.
 * Tapping an option closes the window, then goes to login when the user is logged out, or
 * otherwise to scene editing or scene-condition editing. Because the scene is static, toActivity
 * always works on the scene from the latest popUp call.
 */
package scene.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.device.R;

import scene.manager.SceneManager;
import scene.model.UserSceneModel;
import scene.ui.SceneDiyAcitivty;
import scene.ui.SceneDiyConditionActivity;

/**
 * 场景编辑弹窗
 *
 */
public class ScenePopUpUtils {
    /**
     * Shared across all callers; the window is built once and reused until it is dismissed.
     */
    public static PopupWindow mPopupWindow;
    /**
     * Scene from the latest popUp call. It stays null if toActivity runs before any popUp.
     */
    private static UserSceneModel userSceneModel;

    public static void popUp(Context context, View v, UserSceneModel mUserSceneModel) {
        // A window is built only when none exists; otherwise the existing one, with its first
        // context, is shown again.
        if (mPopupWindow == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View popView = inflater.inflate(R.layout.scene_widget_popup, null);
            popView.findViewById(R.id.scene_pop_edit_information).setOnClickListener(mPopUpOnClickListener);
            popView.findViewById(R.id.scene_pop_edit_set).setOnClickListener(mPopUpOnClickListener);
            // Built focusable, and with the transparent background and outside touches enabled, a
            // tap outside the window dismisses it.
            mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
            // However it is dismissed, the next popUp builds a fresh window on its own context.
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mPopupWindow = null;
                }
            });
        }
        // Set before showing so that a click on either option sees this scene and not an earlier
        // one.
        userSceneModel = mUserSceneModel;
        mPopupWindow.showAsDropDown(v);
    }

    private static View.OnClickListener mPopUpOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
            // The context comes from the clicked view, not the one given to popUp.
            Context context = v.getContext();
            int viewId = v.getId();
            if (viewId == R.id.scene_pop_edit_information) {
                if (LoginManager.isLogin()) {
                    toActivity(context, 2);
                } else {
                    toActivity(context, 1);
                }

            } else if (viewId == R.id.scene_pop_edit_set) {
                if (LoginManager.isLogin()) {
                    toActivity(context, 3);
                } else {
                    toActivity(context, 1);
                }
            }
        }
    };

    /**
     * type: 1 登录, 2 编辑场景, 3 编辑场景条件
     */
    public static void toActivity(Context context, int type) {
        if (type == 1) {
            LoginActivity.startLoginActivity(context);
        } else if (type == 2) {
            // Passes the stored scene as it stands, which may be null.
            SceneDiyAcitivty.startSceneDiyActivity(context, userSceneModel);
        } else if (type == 3) {
            // Nothing happens when there is no scene or its run status is empty. A scene whose
            // status equals SceneManager.OPENING shows a toast asking to stop it instead of
            // opening the condition editor.
            if (userSceneModel != null &&
                    !StringUtil.isNullOrEmpty(userSceneModel.getRunStatus())) {
                if (userSceneModel.getRunStatus().equals(SceneManager.OPENING)) {
                    PromptUtil.showShortToast(context, context.getResources().getString(R.string.scene_stopscene));
                } else {
                    SceneDiyConditionActivity.startSceneDiyConditionActivity(context, userSceneModel);
                }
            }
        }
    }


}
