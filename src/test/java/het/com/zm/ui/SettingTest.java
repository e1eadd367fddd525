package het.com.zm.ui;

import static het.com.zm.app.TestSupport.idleUntil;
import static het.com.zm.app.TestSupport.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView;
import com.calsalio.common.resource.widget.pop.CommonLoadingDialog;
import com.calsalio.device.biz.DeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import het.com.zm.MainActivity;
import het.com.zm.R;
import het.com.zm.app.AppTestRunner;
import standin.StandInServer;

@RunWith(AppTestRunner.class)
public class SettingTest {

    /** Waits for the prompt dialog with this message and returns it. */
    static Dialog prompt(final String message) {
        // Every part is re-read on each poll, because a newer dialog may replace the latest one. A
        // dialog without the message view, such as a loading dialog, fails the instanceof check
        // instead of throwing.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_message) instanceof TextView
                && message.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_message)).getText().toString()));
        return ShadowDialog.getLatestDialog();
    }

    private static boolean loadingShown() {
        // All shown dialogs are scanned, not just the latest, because a prompt may have opened
        // above the loading dialog.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof CommonLoadingDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private static SettingActivity openSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_setting).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SettingActivity.class, next).setup().get();
    }

    @Test
    public void aboutShowsNameAndVersion() {
        SettingActivity setting = openSettings();
        setting.findViewById(R.id.lv_about).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get();

        assertEquals("智能净化器", ((TextView) about.findViewById(R.id.about_name)).getText().toString());
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }

    @Test
    public void newVersionIsDownloadedThenInstalled() throws Exception {
        byte[] apk = new byte[50000];
        for (int i = 0; i < apk.length; i++) {
            // The cast wraps i into a repeating 0 to 255 pattern (256 becomes 0, 300 becomes 44),
            // so a truncated or reordered copy of the file would not match.
            apk[i] = (byte) i;
        }
        // Version code 2 is above the installed one. Publishing code 1 instead yields the
        // newest-version toast.
        StandInServer.get().app.publishVersion(2, "1.1", "修复问题", apk);
        SettingActivity setting = openSettings();
        setting.findViewById(R.id.lv_update).performClick();
        // Checked right after the click and before any idling, so the loading dialog is up while
        // the check is still in flight.
        assertTrue(loadingShown());

        prompt("修复问题").findViewById(R.id.common_dialog_positive).performClick();
        // Accepting the notes prompt closes the loading dialog; the download then runs while the
        // test waits for the install prompt.
        assertFalse(loadingShown());
        Dialog install = prompt("新版本已下载完成，是否立即安装？");
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The download's completion notification is posted under id 1.
        assertEquals("下载完成，点击安装", shadowOf(shadowOf(notifications).getNotification(1)).getContentText());

        install.findViewById(R.id.common_dialog_positive).performClick();
        Intent view = shadowOf(setting).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", view.getType());
        // The install intent's data points at the downloaded file, which must hold exactly the
        // published bytes.
        assertArrayEquals(apk, Files.readAllBytes(new File(view.getData().getPath()).toPath()));
    }

    @Test
    public void aDownloadOfAnApkTheServerLacksFails() {
        StandInServer.get().app.publishVersion(2, "1.1", "修复问题", "http://" + StandInServer.HOST + "/v1/app/cms/app/apk");
        SettingActivity setting = openSettings();
        setting.findViewById(R.id.lv_update).performClick();
        prompt("修复问题").findViewById(R.id.common_dialog_positive).performClick();
        idleUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void noNewerVersionIsSaid() {
        StandInServer.get().app.publishVersion(1, "1.0", "", "http://127.0.0.1/none.apk");
        SettingActivity setting = openSettings();
        setting.findViewById(R.id.lv_update).performClick();
        idleUntil(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // An equal version code ends the check without a download, and the loading dialog is gone.
        assertFalse(loadingShown());
    }

    @Test
    public void aFailedVersionCheckIsNotCalledTheNewest() {
        SettingActivity setting = openSettings();
        setting.findViewById(R.id.lv_update).performClick();
        // With no version published, the server's error text appears as the toast instead of the
        // newest-version message.
        idleUntil(() -> "no version published".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loadingShown());
    }

    @Test
    public void logOutAfterConfirmingLeavesNothingOfTheUser() {
        String userId = signIn("13900000001", "小周");
        String deviceId = StandInServer.get().device.addPurifier(userId, "客厅", "0a0b0c0d0e01");
        StandInServer.get().message.addSystemMessage(userId, "欢迎", "欢迎使用");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        ListView devices = (ListView) main.findViewById(R.id.main_device_list);
        // Waits for the purifier row and for the keep-alive thread to be running, so the later
        // check that the thread stopped is meaningful.
        idleUntil(() -> devices.getChildCount() == 1 && keepAliveRunning());
        ListView messages = messageList(openMessagesFrom(main));
        // Two items: the single system message plus the list's extra item.
        idleUntil(() -> messages.getCount() == 2);

        main.findViewById(R.id.main_setting).performClick();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        setting.findViewById(R.id.tv_cb_loginoff).performClick();
        prompt("确定要退出当前账号吗？").findViewById(R.id.common_dialog_positive).performClick();
        assertFalse(LoginManager.isLogin());
        assertTrue(setting.isFinishing());

        // Pausing and resuming the home screen makes it refresh for the signed-out state before
        // its views are checked.
        home.pause().resume();
        assertEquals(0, devices.getChildCount());
        assertEquals(View.GONE, main.findViewById(R.id.main_device_panel).getVisibility());
        assertFalse(DeviceManager.getInstance().isDeviceExistInMap(deviceId));
        idleUntil(() -> !keepAliveRunning());
        MessageActivity signedOut = openMessagesFrom(main);
        ViewGroup empty = (ViewGroup) signedOut.findViewById(R.id.empty_view);
        idleUntil(() -> "获取数据失败,请稍后再试!".equals(((TextView) empty.getChildAt(1)).getText().toString()));
        // Only the extra item remains: the signed-out fetch fails and none of the previous user's
        // messages is kept.
        assertEquals(1, messageList(signedOut).getCount());
    }

    /** The LAN's keep-alive thread, which runs while the LAN is up. */
    private static boolean keepAliveRunning() {
        // getAllStackTraces covers live threads only. The isAlive check also rules out a thread
        // that ends between the snapshot and the name test.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("ServiceManager-keepalive") && thread.isAlive()) {
                return true;
            }
        }
        return false;
    }

    private static MessageActivity openMessagesFrom(MainActivity main) {
        main.findViewById(R.id.main_message).performClick();
        return Robolectric.buildActivity(MessageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static ListView messageList(MessageActivity messages) {
        return ((PullToRefreshListView) messages.findViewById(R.id.remindList)).getRefreshableView();
    }
}
