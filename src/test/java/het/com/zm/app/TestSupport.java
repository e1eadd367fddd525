package het.com.zm.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.callback.ICallback;
import com.calsalio.room.manager.RoomManager;

import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * Waiting for the app's network answers, and signing in through the app's own LoginManager.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void idleUntil(Callable<Boolean> condition) {
        // This is a wall-clock deadline: idling the looper does not move System time.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("condition not reached in time");
                }
                // idle() runs everything due on the main looper. The 10 ms sleep gives network
                // threads time to post their answers.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // A throwing condition or an interrupted sleep becomes an AssertionError. fail()'s
            // AssertionError is an Error, not an Exception, so it passes through unchanged.
            throw new AssertionError(e);
        }
    }

    /** Adds a user to the stand-in server and signs in as them; returns the user id. */
    public static String signIn(String phone, String userName) {
        String userId = StandInServer.get().account.addUser(phone, phone + "@example.com", "pass1234", userName);
        signInAs(phone);
        return userId;
    }

    /** Signs in as a user of the stand-in server whose password is "pass1234". */
    public static void signInAs(String phone) {
        final UserModel[] signedIn = new UserModel[1];
        LoginManager.login(phone, "pass1234", new ICallback<UserModel>() {
            @Override
            public void onSuccess(UserModel userModel, int id) {
                signedIn[0] = userModel;
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                fail(msg);
            }
        });
        // sign-in also loads the user's rooms: wait for them too, so no sign-in request is still in flight
        idleUntil(() -> signedIn[0] != null && !RoomManager.getInstance().getRoomList().isEmpty());
    }
}
