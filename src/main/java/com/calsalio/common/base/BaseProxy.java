/*
 * Handles app-wide prompts for a screen. It subscribes itself to the default EventBus and, on the
 * main thread, turns prompt, token-error, device-not-exist and user-info events into dialogs or
 * navigation. The owning screen must call init to start receiving events and disInit to stop; the
 * deprecated onResume and onPause only forward to them. Navigation goes through startActivity,
 * which opens the login screen when the action from AppContext is empty. Otherwise it starts that
 * action with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.calsalio.common.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import com.calsalio.account.event.UserInfoEvent;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.common.AppContext;
import com.calsalio.common.R;
import com.calsalio.common.event.DeviceNotExistEvent;
import com.calsalio.common.event.PromptDialogEvent;
import com.calsalio.common.event.RefreshTokenErrorEvent;
import com.calsalio.common.resource.widget.pop.CommPrompDialog;

import de.greenrobot.event.EventBus;

public class BaseProxy {
    private Context mContext;
    private Resources mResources;

    /**
     * The context is used to build dialogs and start activities, so it has to be one that can show
     * a dialog, such as an Activity.
     */
    public BaseProxy(Context context) {
        mContext = context;
        mResources = mContext.getResources();
    }

    @Deprecated
    public void onPause() {
        disInit();
    }

    @Deprecated
    public void onResume() {
        init();
    }


    public void init() {
        // The isRegistered check means repeated init calls register this proxy only once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void disInit() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void exit() {
        AppContext.getInstance().killMyself();
    }

    /**
     * Registers the context object, not this proxy, so the context's own event methods receive
     * events. This works independently of init.
     */
    public void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(mContext))
            EventBus.getDefault().register(mContext);
    }

    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(mContext))
            EventBus.getDefault().unregister(mContext);
    }

    public void onEventMainThread(PromptDialogEvent event) {
        CommPrompDialog.Builder mCommonBuilder = new CommPrompDialog.Builder(mContext);
        mCommonBuilder.setTitle(event.getTitle());
        mCommonBuilder.setMessage(event.getMsg());
        mCommonBuilder.setPositiveButton(event.getPositiveInfo(), event.getOnPositiveListener());
        // When the event carries no cancel listener, the negative button just dismisses the
        // dialog.
        mCommonBuilder.setNegativeButton(mContext.getResources().getString(R.string.common_cancel), event.getOnCancelListener() == null ?
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                } : event.getOnCancelListener());

        Dialog mPromptDialog = mCommonBuilder.create();
        mPromptDialog.setCancelable(event.isCancelable());
        mPromptDialog.show();
    }

    /**
     * 接收到分发到事件
     *
     * @param event 事件
     */
    public void onEventMainThread(RefreshTokenErrorEvent event) {
        // Acts only while the user is logged in, so repeated token errors log out once. The dialog
        // appears only when the event carries a message.
        if (LoginManager.isLogin()) {
            LoginManager.logout();
            String message = event.message;
            if (!TextUtils.isEmpty(message)) {
                showOfflineDialog(message);
            }
        }
    }

    /**
     * 接收到设备不存在事件
     *
     * @param event 事件
     */
    public void onEventMainThread(DeviceNotExistEvent event) {
        String message = event.message;
        if (!TextUtils.isEmpty(message)) {
            showDeviceNotExistDialog(message);
        }
    }

    //用户信息设置事件
    public void onEventMainThread(UserInfoEvent baseEvent) {
        UserInfoEvent.OptType optType = baseEvent.mOptType;
        // Any other operation type is ignored.
        if (optType == UserInfoEvent.OptType.SET ||
                optType == UserInfoEvent.OptType.JUMP ||
                optType == UserInfoEvent.OptType.THIRD_LOGIN) {
            startActivity(AppContext.getMainAction());
        }
    }

    /**
     * 显示下线对话框
     */
    private void showOfflineDialog(String msg) {
        CommPrompDialog.Builder mCommonBuilder = new CommPrompDialog.Builder(mContext);
        mCommonBuilder.setMessage(msg);
        mCommonBuilder.setPositiveButton(mResources.getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(AppContext.getMainAction());
            }
        });
        Dialog mPromptDialog = mCommonBuilder.create();
        // The dialog is not cancelable, so pressing the positive button is the only way to dismiss
        // it, and that also navigates.
        mPromptDialog.setCancelable(false);
        mPromptDialog.show();
    }

    /**
     * 设备不存在时显示对话框
     */
    private void showDeviceNotExistDialog(String msg) {
        CommPrompDialog.Builder mCommonBuilder = new CommPrompDialog.Builder(mContext);
        mCommonBuilder.setMessage(msg);
        mCommonBuilder.setPositiveButton(mResources.getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(AppContext.getDeviceNotExistAction());
            }
        });
        Dialog mPromptDialog = mCommonBuilder.create();
        mPromptDialog.setCancelable(false);
        mPromptDialog.show();
    }

    private void startActivity(String action) {
        // Example: before AppContext.init the actions are null, TextUtils.isEmpty(null) is true,
        // and the login screen opens.
        if (TextUtils.isEmpty(action)) {
            LoginActivity.startLoginActivity(mContext);
        } else {
            Intent intent = new Intent(action);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        }
    }
}
