/*
 * Robolectric tests that reach a device's screens from MainActivity and check each outcome on
 * StandInServer or in DeviceManager. openHome signs in, seeds one purifier and waits for the home
 * device panel. open taps an entry and builds the Activity from the intent that tap started, so
 * screens chain as home, then detail, then a sub-screen. For the rename, the finished Activity's
 * result is handed to MainActivity with receiveResult, and the list row is then checked.
 */
package com.calsalio.device.ui;

import static het.com.zm.app.TestSupport.idleUntil;
import static het.com.zm.app.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.device.R;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.ui.detail.ModifyDeviceNameActivity;
import com.calsalio.device.ui.detail2.DeviceDetailActivity;
import com.calsalio.device.ui.detail2.DeviceLocationActivity;
import com.calsalio.device.ui.download.H5DownloadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import het.com.zm.MainActivity;
import het.com.zm.app.AppTestRunner;
import standin.StandInServer;

/**
 * The chosen device's detail, its name, its room and its H5 plugin, reached from the home screen.
 */
@RunWith(AppTestRunner.class)
public class DeviceDetailTest {

    private final StandInServer server = StandInServer.get();
    /**
     * Set by showHome; each test builds its own home screen.
     */
    private MainActivity main;
    /**
     * The purifier the tests act on, set before showHome opens the home screen.
     */
    private String deviceId;

    private void openHome() {
        deviceId = server.device.addPurifier(signIn("13600000001", "小陈"), "客厅净化器", "0a0b0c0d0e11");
        showHome();
    }

    private void showHome() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the device panel is visible so the entries on it can be tapped.
        idleUntil(() -> main.findViewById(het.com.zm.R.id.main_device_panel).getVisibility() == View.VISIBLE);
    }

    /** Taps the entry and opens the screen it starts. */
    private static <T extends Activity> T open(Activity from, Class<T> screen, int entry) {
        from.findViewById(entry).performClick();
        // getNextStartedActivity takes the intent the tap fired, and building the screen from it
        // passes along that intent's extras.
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void renameTheChosenDevice() {
        openHome();
        main.findViewById(het.com.zm.R.id.main_device_rename).performClick();
        // The rename screen is started for a result with the request code REQUEST_NAME.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ModifyDeviceNameActivity.REQUEST_NAME, request.requestCode);
        ModifyDeviceNameActivity rename = Robolectric.buildActivity(ModifyDeviceNameActivity.class, request.intent).setup().get();
        EditText name = rename.findViewById(R.id.editText_ModifyDeviceName);
        name.setSelection(name.length());
        // An emoji added at the end is rejected: the text stays the seeded name and a toast about
        // emoji appears.
        name.getText().insert(name.length(), "\uD83D\uDE00");
        assertEquals("客厅净化器", name.getText().toString());
        assertEquals("不能输入表情符号", ShadowToast.getTextOfLatestToast());
        // A name made only of spaces is refused as empty when saved.
        name.setText("   ");
        rename.findViewById(R.id.right_text).performClick();
        assertEquals("设备名称不能为空", ShadowToast.getTextOfLatestToast());

        name.setText("卧室净化器");
        rename.findViewById(R.id.right_text).performClick();
        // isFinishing turning true marks the end of the server round trip.
        idleUntil(rename::isFinishing);
        assertEquals("卧室净化器", server.device.info(deviceId).get("deviceName"));
        // The result is passed to MainActivity by hand, and the first list row must then show the
        // new name.
        shadowOf(main).receiveResult(request.intent, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        ListView devices = main.findViewById(het.com.zm.R.id.main_device_list);
        idleUntil(() -> ((TextView) devices.getChildAt(0).findViewById(het.com.zm.R.id.tv_device_name)).getText().toString().equals("卧室净化器"));
    }

    @Test
    public void setTheDeviceRoomFromItsDetail() {
        openHome();
        DeviceDetailActivity detail = open(main, DeviceDetailActivity.class, het.com.zm.R.id.main_device_detail);
        DeviceLocationActivity location = open(detail, DeviceLocationActivity.class, R.id.device_detail_head);
        ListView rooms = location.findViewById(R.id.list_base_device_location);
        // The signed-in user has a single room, so the picker shows one row.
        idleUntil(() -> rooms.getChildCount() == 1);
        rooms.performItemClick(rooms.getChildAt(0), 0, 0);
        idleUntil(location::isFinishing);
        // Picking that row stores the room both on the server and in DeviceManager's cached model.
        assertEquals("客厅", server.device.info(deviceId).get("roomName"));
        assertEquals("客厅", DeviceManager.getInstance().getDeviceMap().get(deviceId).getRoomName());
    }

    @Test
    public void downloadThePluginOfASharedDeviceOnlyWhenNewer() throws Exception {
        String owner = server.account.addUser("13600000002", null, "pw", "老陈");
        String userId = signIn("13600000001", "小陈");
        // The device belongs to another user and reaches the signed-in user through an accepted
        // share invitation.
        deviceId = server.device.addPurifier(owner, "客厅净化器", "0a0b0c0d0e11");
        server.message.addShareInvitation(userId, deviceId, owner, "客厅净化器");
        server.message.accept(userId, deviceId);
        showHome();
        server.plugin.publish("com.calsalio.household.common", 1);
        DeviceDetailActivity detail = open(main, DeviceDetailActivity.class, het.com.zm.R.id.main_device_detail);
        TextView localUrl = detail.findViewById(R.id.plugin_local_url);
        // For each run, this gives the published version and the expected total of download
        // requests. The count stays at 2 when version 2 is published again and rises to 3 for
        // version 3.
        int[] versions = {2, 2, 3};
        int[] downloads = {2, 2, 3};
        for (int run = 0; run < versions.length; run++) {
            server.plugin.publish("1", versions[run]);
            // Clearing localUrl makes sure the path read below is the one this run's download
            // screen set.
            localUrl.setText(null);
            H5DownloadActivity download = open(detail, H5DownloadActivity.class, R.id.plugin_download);
            idleUntil(download::isFinishing);
            File page = new File(Uri.parse(localUrl.getText().toString()).getPath(), "index.html");
            // The index.html under the local path must contain "1 " followed by the version,
            // showing which plugin version is on disk.
            assertTrue(new String(Files.readAllBytes(page.toPath()), "UTF-8").contains("1 " + versions[run]));
            assertEquals(downloads[run], server.requests().stream().filter(r -> r.endsWith("v1/app/h5/download")).count());
        }
    }
}
