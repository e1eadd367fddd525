package het.com.zm.ui;

import static het.com.zm.app.TestSupport.idleUntil;
import static het.com.zm.app.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import het.com.zm.MainActivity;
import het.com.zm.R;
import het.com.zm.app.AppTestRunner;
import het.com.zm.widget.EmptyView;
import standin.MessageArea;
import standin.StandInServer;

@RunWith(AppTestRunner.class)
public class MessageTest {

    private String userId;
    private String invitationId;
    private String systemId;

    /** A user with a system message and, newer, an invitation to a device; the messages screen opened from home. */
    private ListView openMessages() {
        // The system message is added before the invitation, so the invitation is the newer one
        // and is expected first in the list.
        userId = signIn("13600000001", "小林");
        String owner = StandInServer.get().account.addUser("13600000002", null, "pw", "老陈");
        systemId = StandInServer.get().message.addSystemMessage(userId, "欢迎", "欢迎使用");
        invitationId = StandInServer.get().message.addShareInvitation(userId, "dev-7", owner, "客厅净化器");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_message).performClick();
        // The messages screen is built from the intent the home activity started, so it is reached
        // the way a click reaches it.
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        final ListView list = ((PullToRefreshListView) messages.findViewById(R.id.remindList)).getRefreshableView();
        idleUntil(() -> list.getCount() == 3);
        return list;
    }

    private static View row(ListView list, int i) {
        // A null convertView makes the adapter inflate a fresh row on each call. A row can
        // therefore be read whether or not the list has laid it out, and a re-read after a change
        // sees current data.
        return list.getAdapter().getView(i + 1, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsInvitationAndSystemMessage() {
        ListView list = openMessages();
        assertEquals("老陈", text(row(list, 0), R.id.userPhone));
        assertEquals("邀请您共享设备“客厅净化器”", text(row(list, 0), R.id.desContent));
        assertEquals("同意", text(row(list, 0), R.id.Stuat));
        assertEquals("欢迎", text(row(list, 1), R.id.userPhone));
        assertEquals("", text(row(list, 1), R.id.Stuat));
    }

    @Test
    public void acceptingAnInvitationGivesTheDevice() {
        final ListView list = openMessages();
        // The click goes to the accept button of a freshly built row; the wait then rebuilds row 0
        // until it shows the added label.
        row(list, 0).findViewById(R.id.Stuat).performClick();
        idleUntil(() -> "已添加".equals(text(row(list, 0), R.id.Stuat)));

        MessageArea.Share share = StandInServer.get().message.sharesOf(userId).get(0);
        assertEquals("dev-7", share.deviceId);
        // The server lists the user's messages newest first, with the accepted invitation now
        // marked read.
        assertEquals(Arrays.asList(invitationId + " (read)", systemId), StandInServer.get().message.messagesOf(userId));
    }

    @Test
    public void longPressDeletesAfterConfirming() {
        final ListView list = openMessages();
        // Position 2 counts the extra item at 0, so it is the system message, with the invitation
        // at 1. The listener is called directly rather than through a touch.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> list.getCount() == 2);

        assertEquals("老陈", text(row(list, 0), R.id.userPhone));
        assertEquals(Arrays.asList(invitationId), StandInServer.get().message.messagesOf(userId));
    }

    @Test
    public void failedListIsRetriedFromTheEmptyView() {
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        final EmptyView empty = (EmptyView) messages.findViewById(R.id.empty_view);
        // Nobody is signed in, so the list request fails and the empty view's second child shows
        // the failure text.
        idleUntil(() -> "获取数据失败,请稍后再试!".equals(text(empty, 1)));

        userId = signIn("13600000003", "小马");
        StandInServer.get().message.addSystemMessage(userId, "欢迎", "欢迎使用");
        ((ViewGroup) empty).getChildAt(2).performClick();
        idleUntil(() -> empty.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, messages.findViewById(R.id.remindList).getVisibility());
    }

    @Test
    public void pullingUpAddsTheNextPage() {
        userId = signIn("13600000004", "小杨");
        for (int i = 1; i <= 12; i++) {
            StandInServer.get().message.addSystemMessage(userId, "通知" + i, "内容");
        }
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) messages.findViewById(R.id.remindList)).getRefreshableView();
        // At first only ten of the twelve messages arrive: ten rows plus the extra item make 11.
        // After the pull-up the other two bring the count to 13.
        idleUntil(() -> list.getCount() == 11);
        FeedbackTest.pullUp(messages.findViewById(R.id.remindList), list);
        idleUntil(() -> list.getCount() == 13);
        // Newest first: the last notice added heads the list, and the first one added sits at row
        // 11, the twelfth message.
        assertEquals("通知12", text(row(list, 0), R.id.userPhone));
        assertEquals("通知1", text(row(list, 11), R.id.userPhone));
    }

    /**
     * Reads a child by position rather than by id. The empty view's static type is a ViewGroup
     * subtype, so its calls resolve to this overload instead of the id-based one.
     */
    private static String text(ViewGroup parent, int child) {
        return ((TextView) parent.getChildAt(child)).getText().toString();
    }
}
