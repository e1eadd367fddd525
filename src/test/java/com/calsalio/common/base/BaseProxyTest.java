/*
 * Checks how server errors on requests reach the user. An API error code on a user route shows a
 * dialog whose confirm button closes it and starts the main action. Expired access and refresh
 * tokens sign the user out and show a dialog. latestDialogWith waits until the newest dialog is
 * showing the given message and returns it. IGNORE is a callback that does nothing, for requests
 * whose effects are checked elsewhere.
 */
package com.calsalio.common.base;

import static het.com.zm.app.TestSupport.idleUntil;
import static het.com.zm.app.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.R;
import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import het.com.zm.app.AppTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.TreeMap;

import het.com.zm.MainActivity;
import het.com.zm.app.MyApplication;
import standin.StandInServer;

@RunWith(AppTestRunner.class)
public class BaseProxyTest {

    private static Dialog latestDialogWith(final String text) {
        // The checks run in order, so the message view is read only from a dialog that exists and
        // is showing.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && text.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_message)).getText().toString()));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * A callback that does nothing, because these tests check the dialog and not the callback's
     * result.
     */
    private static final ICallback<String> IGNORE = new ICallback<String>() {
        @Override
        public void onSuccess(String s, int id) {
        }

        @Override
        public void onFailure(int code, String msg, int id) {
        }
    };

    @Test
    public void deviceNotExistShowsDialogThenOpensMainAction() {
        // Each call to this route fails with API error 100022000 and the message the dialog must
        // show.
        StandInServer.get().userRoute("v1/test/deviceGone", call -> {
            throw new StandInServer.ApiError(100022000, "设备已被删除");
        });
        signIn("13700000001", "小孙");
        // The home screen is the activity on which the started main action is then read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The request goes straight to the failing route with empty params; its callback is
        // ignored.
        new HetNetworkBuilder(new HetBaseNetwork()).setCallBack(IGNORE).setParams(new TreeMap<String, String>())
                .setUrl(ComUrls.SERVER_HOST + "v1/test/deviceGone").commit();

        Dialog dialog = latestDialogWith("设备已被删除");
        dialog.findViewById(R.id.common_dialog_positive).performClick();
        // Confirming closes the dialog.
        assertFalse(dialog.isShowing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MyApplication.MAIN_ACTION, next.getAction());
    }

    @Test
    public void expiredRefreshTokenSignsOutWithDialog() {
        signIn("13700000002", "小周");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Both tokens are expired, so a refresh cannot recover and the request ends in signing
        // out.
        StandInServer.get().account.expireAccessTokens();
        StandInServer.get().account.expireRefreshTokens();

        UserManager.getInstance().getUserInfo(new ICallback<UserModel>() {
            @Override
            public void onSuccess(UserModel userModel, int id) {
            }

            @Override
            public void onFailure(int code, String msg, int id) {
            }
        }, -1);

        latestDialogWith("登录已过期，请重新登录");
        // Besides the dialog, the login flag must be cleared.
        assertFalse(LoginManager.isLogin());
    }
}
