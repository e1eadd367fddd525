/*
 * Drives the sharing screens end to end against the StandInServer. Each test seeds users and
 * purifiers straight on the server, signs in through TestSupport, builds MainActivity, and clicks
 * a home entry. It then builds the started screen from the intent Robolectric recorded, since
 * nothing is launched on its own. Answers arrive asynchronously, so every check after a click
 * waits in idleUntil, which runs the main looper until a count or text is reached. Outcomes are
 * checked both on screen and in the server's own records: shares, messages and logged request
 * paths.
 */
package het.com.zm.share;

import static het.com.zm.app.TestSupport.idleUntil;
import static het.com.zm.app.TestSupport.signIn;
import static het.com.zm.app.TestSupport.signInAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView;
import com.calsalio.device.biz.DeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import het.com.zm.MainActivity;
import het.com.zm.R;
import het.com.zm.app.AppTestRunner;
import het.com.zm.share.ui.AddShareDeviceactivity;
import het.com.zm.share.ui.AddbatchActivity;
import het.com.zm.share.ui.DeviceShareActivity;
import het.com.zm.share.ui.HasShareDeviceActivity;
import het.com.zm.ui.MessageActivity;
import het.com.zm.widget.EmptyView;
import het.com.zm.widget.PullToRefreshSwipeListView;
import standin.StandInServer;

/**
 * Sharing a purifier: inviting a user, who accepts in the messages and then has the device;
 * who a device is shared with and revoking; the devices shared out and shared with one.
 */
@RunWith(AppTestRunner.class)
public class ShareTest {

    /**
     * The same StandInServer instance the app talks to; TestMyApplication resets it as each test's
     * application is created, so seeded users and devices do not carry over.
     */
    private final StandInServer server = StandInServer.get();
    /**
     * Filled by ownerWithPurifier with the ids the server hands back; every test calls it first.
     */
    private String ownerId;
    private String friendId;
    private String deviceId;
    /**
     * Set by open, or directly by a test; homeDevices reads it, so home must be built before that
     * is called.
     */
    private ActivityController<MainActivity> home;

    /** The owner (signed in) with a purifier, and a second user. */
    private void ownerWithPurifier() {
        // The owner is added and signed in, and the call returns only once the sign-in and room
        // requests have completed.
        ownerId = signIn("13900000001", "老王");
        deviceId = server.device.addPurifier(ownerId, "客厅净化器", "0a0b0c0d0e01");
        // The second user is only added on the server; tests that act as this user log out and
        // call signInAs with its phone.
        friendId = server.account.addUser("13900000002", "xiaoli@example.com", "pass1234", "小李");
    }

    /** The purifier is shared with the second user, who accepted. */
    private void shared() {
        // The invitation is added and accepted on the server, so the device is already shared
        // before any screen opens, without going through the invite screens.
        server.message.addShareInvitation(friendId, deviceId, ownerId, "客厅净化器");
        server.message.accept(friendId, deviceId);
    }

    /** Home for the signed-in user, once the device list is in; then the screen the entry opens. */
    private <T extends Activity> T open(int entry, Class<T> screen) {
        home = Robolectric.buildActivity(MainActivity.class).setup();
        // The click waits for at least one device row, so the entry is used with the list loaded;
        // a user with no devices would fail here after 10 s.
        idleUntil(() -> homeDevices().getCount() > 0);
        home.get().findViewById(entry).performClick();
        // The click only records an intent; building the screen from it passes on its extras, and
        // setup takes it through create, start and resume.
        return Robolectric.buildActivity(screen, shadowOf(home.get()).getNextStartedActivity()).setup().get();
    }

    private ListView homeDevices() {
        return (ListView) home.get().findViewById(R.id.main_device_list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * A new row view is asked of the adapter each time with no view to reuse, so a row read inside
     * a wait reflects the adapter's current data.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Home, who the chosen device is shared with, then "+": the screen that finds the user to invite. */
    private AddShareDeviceactivity addUserScreen() {
        DeviceShareActivity manage = open(R.id.main_share_manage, DeviceShareActivity.class);
        // This is the "+" of the sharing screen; its recorded intent is followed as in open.
        manage.findViewById(R.id.right_img_one).performClick();
        return Robolectric.buildActivity(AddShareDeviceactivity.class, shadowOf(manage).getNextStartedActivity()).setup().get();
    }

    /** Types the account and searches; returns the result list once it shows a row. */
    private static ListView search(AddShareDeviceactivity screen, String account) {
        ((EditText) screen.findViewById(R.id.input_phone)).setText(account);
        screen.findViewById(R.id.shearch).performClick();
        ListView users = (ListView) screen.findViewById(R.id.UserList);
        // The wait expects exactly one match, so a search finding none or several users would time
        // out.
        idleUntil(() -> users.getCount() == 1);
        return users;
    }

    @Test
    public void invitedUserAcceptsAndThenHasTheDevice() {
        ownerWithPurifier();
        ListView users = search(addUserScreen(), "13900000002");
        assertEquals("小李", text(row(users, 0), R.id.nameTv));
        row(users, 0).findViewById(R.id.share).performClick();
        // The row is rebuilt on each poll until the invitation's answer changes the button text to
        // 已邀请.
        idleUntil(() -> "已邀请".equals(text(row(users, 0), R.id.share)));

        // The same process now acts as the invited user: the owner signs out, and home is rebuilt
        // for the new session.
        LoginManager.logout();
        signInAs("13900000002");
        home = Robolectric.buildActivity(MainActivity.class).setup();
        home.get().findViewById(R.id.main_message).performClick();
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup().get();
        ListView list = ((PullToRefreshListView) messages.findViewById(R.id.remindList)).getRefreshableView();
        // The refreshable view counts the pull header as position 0, so a count of 2 means one
        // message, the invitation, at position 1.
        idleUntil(() -> list.getCount() == 2);
        row(list, 1).findViewById(R.id.Stuat).performClick();
        idleUntil(() -> "已添加".equals(text(row(list, 1), R.id.Stuat)));

        // Pausing and resuming home is followed by waiting for its list to show the accepted
        // device.
        home.pause().resume();
        idleUntil(() -> homeDevices().getCount() == 1);
        assertEquals("客厅净化器", text(row(homeDevices(), 0), R.id.tv_device_name));
    }

    @Test
    public void pickedDevicesAreAllOfferedToTheFoundUser() {
        ownerWithPurifier();
        String second = server.device.addPurifier(ownerId, "卧室净化器", "0a0b0c0d0e02");
        AddbatchActivity pick = open(R.id.main_share_add, AddbatchActivity.class);
        ListView devices = (ListView) pick.findViewById(R.id.shareDevice);
        idleUntil(() -> devices.getCount() == 2);
        // This list has no header, so positions 0 and 1 are the two purifiers; tapping each flag
        // picks both.
        devices.getAdapter().getView(0, null, devices).findViewById(R.id.radioFlagIv).performClick();
        devices.getAdapter().getView(1, null, devices).findViewById(R.id.radioFlagIv).performClick();
        pick.findViewById(R.id.set_add).performClick();
        AddShareDeviceactivity add = Robolectric.buildActivity(AddShareDeviceactivity.class,
                shadowOf(pick).getNextStartedActivity()).setup().get();
        row(search(add, "xiaoli@example.com"), 0).findViewById(R.id.share).performClick();
        // One invitation message per picked device: two devices give two messages for the found
        // user.
        idleUntil(() -> server.message.messagesOf(friendId).size() == 2);

        // Each accept succeeding shows an invitation was stored for that device.
        assertTrue(server.message.accept(friendId, deviceId));
        assertTrue(server.message.accept(friendId, second));
    }

    @Test
    public void ownAccountIsNotSearched() {
        ownerWithPurifier();
        AddShareDeviceactivity add = addUserScreen();
        ((EditText) add.findViewById(R.id.input_phone)).setText("13900000001");
        add.findViewById(R.id.shearch).performClick();

        // The refusal text is read right after the click, with no waiting, so it is set in the
        // click handler itself.
        assertEquals("不能分享设备给自己", ((TextView) ((EmptyView) add.findViewById(R.id.empty_view)).getChildAt(1)).getText());
        // No account lookup was logged, so the own-account check stops the search before any
        // request.
        assertTrue(server.requests().stream().noneMatch(r -> r.endsWith("getUserByAccount")));
    }

    @Test
    public void revokingRemovesTheUser() {
        ownerWithPurifier();
        shared();
        DeviceShareActivity manage = open(R.id.main_share_manage, DeviceShareActivity.class);
        PullToRefreshSwipeListView list = (PullToRefreshSwipeListView) manage.findViewById(R.id.shareDevice);
        ListView users = list.getRefreshableView();
        idleUntil(() -> users.getCount() == 1);
        assertEquals("分享给小李", text(row(users, 0), R.id.nameTv));
        row(users, 0).findViewById(R.id.item_right).performClick();
        idleUntil(() -> users.getCount() == 0);

        assertEquals(View.GONE, list.getVisibility());
        // Revoking on screen also removed the share on the server.
        assertEquals(Collections.emptyList(), server.message.sharesOf(friendId));
    }

    @Test
    public void aFailedRevokeCanBeTriedAgain() {
        ownerWithPurifier();
        shared();
        DeviceShareActivity manage = open(R.id.main_share_manage, DeviceShareActivity.class);
        ListView users = ((PullToRefreshSwipeListView) manage.findViewById(R.id.shareDevice)).getRefreshableView();
        idleUntil(() -> users.getCount() == 1);
        // The share is dropped on the server behind the screen's back, so the next revoke is
        // answered with an error.
        server.message.drop(friendId, deviceId);
        row(users, 0).findViewById(R.id.item_right).performClick();
        idleUntil(() -> "没有这个分享".equals(ShadowToast.getTextOfLatestToast()));
        // The row is still there after the failure, so the same revoke can be clicked again.
        row(users, 0).findViewById(R.id.item_right).performClick();
        // Two logged delete requests show the retry was sent, not suppressed after the first
        // failure.
        idleUntil(() -> server.requests().stream().filter(r -> r.endsWith("v1/device/auth/del")).count() == 2);
    }

    @Test
    public void sharedOutDeviceStopsBeingShared() {
        ownerWithPurifier();
        shared();
        HasShareDeviceActivity out = open(R.id.main_share_out, HasShareDeviceActivity.class);
        ListView list = (ListView) out.findViewById(R.id.shareDevice);
        idleUntil(() -> list.getCount() == 1);
        // Each row shows the device name followed by its mac.
        assertEquals("客厅净化器 mac: 0a0b0c0d0e01", text(row(list, 0), R.id.nameTv));
        row(list, 0).findViewById(R.id.item_right).performClick();
        idleUntil(() -> list.getCount() == 0);

        assertEquals(Collections.emptyList(), server.message.sharesOf(friendId));
    }

    @Test
    public void deviceSharedWithOneIsDropped() {
        ownerWithPurifier();
        shared();
        LoginManager.logout();
        signInAs("13900000002");
        // Signed in as the invited user, the share_in entry opens the same screen class, listing
        // devices shared with this user.
        HasShareDeviceActivity in = open(R.id.main_share_in, HasShareDeviceActivity.class);
        ListView list = (ListView) in.findViewById(R.id.shareDevice);
        idleUntil(() -> list.getCount() == 1);
        assertEquals("客厅净化器 mac: 0a0b0c0d0e01", text(row(list, 0), R.id.nameTv));
        row(list, 0).findViewById(R.id.item_right).performClick();
        idleUntil(() -> list.getCount() == 0);
        // the emptied list reloads from storage, where the dropped device is gone too
        assertTrue(DeviceManager.getInstance().getDeviceMap().isEmpty());

        assertEquals(Collections.emptyList(), server.message.sharesOf(friendId));
        // Home reloads on resume and must no longer list the dropped device.
        home.pause().resume();
        idleUntil(() -> homeDevices().getCount() == 0);
    }
}
