/*
 * Tests sign-in through the screens against StandInServer. A user is registered on the server, the
 * home screen sends the signed-out user to LoginActivity, and typing an account and password and
 * tapping submit either signs in or is refused. The first test signs in, then checks that the app
 * returns to the main action, logs out and confirms a new home screen holds no user model. The
 * second test checks that a wrong password shows a toast and leaves the login screen open.
 */
package com.calsalio.account;

import static het.com.zm.app.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import het.com.zm.app.AppTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import het.com.zm.MainActivity;
import het.com.zm.app.MyApplication;
import standin.StandInServer;

@RunWith(AppTestRunner.class)
public class LoginTest {

    @Test
    public void signInFromHomeThenSignOut() {
        // The account is later typed as the email; the second test uses the phone number of a user
        // with no email.
        StandInServer.get().account.addUser("13800000001", "li@example.com", "secret1", "小李");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The login screen is built from the intent the home screen started, so it receives
        // whatever extras that intent carries.
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, toLogin).setup();
        LoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.login_account)).setText("li@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText("secret1");
        login.findViewById(R.id.login_submit).performClick();
        // Submitting completes off the click; the test treats the login screen finishing as the
        // sign that sign-in is done.
        idleUntil(login::isFinishing);

        assertTrue(LoginManager.isLogin());
        assertEquals("小李", UserManager.getInstance().getUserModel().getUserName());
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(MyApplication.MAIN_ACTION, home.getAction());

        LoginManager.logout();
        assertFalse(LoginManager.isLogin());
        // A new home screen runs its startup in the signed-out state, after which no user model
        // may remain.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(null, UserManager.getInstance().getUserModel());
    }

    @Test
    public void wrongPasswordIsRefused() {
        StandInServer.get().account.addUser("13800000002", null, "secret2", "小王");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account)).setText("13800000002");
        ((EditText) login.findViewById(R.id.login_password)).setText("wrong");
        login.findViewById(R.id.login_submit).performClick();
        // This waits for any toast; the next line then pins its text.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginManager.isLogin());
        // A refused sign-in must leave the user on the login screen.
        assertFalse(login.isFinishing());
    }
}
