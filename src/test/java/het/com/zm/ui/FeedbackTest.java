/*
 * Checks the feedback screens against the StandInServer: paging the question list on pull-up,
 * asking a new question, reading and sending replies, keeping a failed reply, and the input length
 * limits. Each test signs in its own phone number, seeds questions or replies on the server,
 * builds FeedBackActivity, and follows its recorded intents into QuestionNewActivity or
 * QuestionDetailActivity. These lists put a pull header at adapter position 0, so expected counts
 * are one more than the rows, and row shifts indices by one. The server's stored questions and
 * logged requests confirm what was sent.
 */
package het.com.zm.ui;

import static het.com.zm.app.TestSupport.idleUntil;
import static het.com.zm.app.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.common.resource.WidgetRulesTest;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import het.com.zm.R;
import het.com.zm.app.AppTestRunner;
import standin.StandInServer;

@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedbackTest {

    /**
     * The outer pull view only wraps the list; the inner ListView holds the adapter and the count.
     */
    private static ListView list(View screen, int id) {
        return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }

    /** The text of row i's view with this id (rows after the pull header). */
    private static String row(ListView list, int i, int id) {
        // For example, row(list, 0, id) reads adapter position 1, the first question under the
        // header.
        View row = list.getAdapter().getView(i + 1, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Scrolls the list to its end and pulls its pull-to-refresh view up. */
    static void pullUp(View pull, ListView list) {
        // The last position is selected and the looper idled, so the list is at its end before the
        // drag.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        WidgetRulesTest.drag(pull, 900, 100);
    }

    private static String repeat(char c, int n) {
        return String.join("", Collections.nCopies(n, String.valueOf(c)));
    }

    @Test
    public void listPagesOnPullUp() {
        String userId = signIn("13900000011", "小吴");
        for (int i = 1; i <= 12; i++) {
            StandInServer.get().feedback.addFeedback(userId, "问题" + i);
        }
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        final ListView list = list(feedback.getWindow().getDecorView(), R.id.questionList);
        // Twelve questions but 11 entries: the header plus a first page of 10, newest first, so
        // row 0 is 问题12.
        idleUntil(() -> list.getCount() == 11);
        assertEquals("问题12", row(list, 0, R.id.question_content));

        pullUp(feedback.findViewById(R.id.questionList), list);
        // After the pull-up, 13 entries, the header plus all 12, so the oldest, 问题1, is row 11.
        idleUntil(() -> list.getCount() == 13);
        assertEquals("问题1", row(list, 11, R.id.question_content));

        // Adapter position 2 is the second question, 问题11, which the detail intent must carry.
        list.performItemClick(null, 2, 2);
        Intent detail = shadowOf(feedback).getNextStartedActivity();
        assertEquals("问题11", ((het.com.zm.model.FeedBackModel) detail.getSerializableExtra("FeedBackModel")).getContent());
    }

    @Test
    public void newQuestionIsSentAndListed() {
        String userId = signIn("13900000012", "小郑");
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        feedback.findViewById(R.id.right_text).performClick();
        Intent ask = shadowOf(feedback).getNextStartedActivity();
        QuestionNewActivity question = Robolectric.buildActivity(QuestionNewActivity.class, ask).setup().get();
        ((EditText) question.findViewById(R.id.contentEt)).setText("滤网多久换一次？");
        // The counter shows what is left of 100: the typed text is 8 characters, so 100 − 8 = 92.
        assertEquals("92", ((TextView) question.findViewById(R.id.count)).getText().toString());
        question.findViewById(R.id.submitBtn).performClick();
        // The screen finishes only after the server accepted the question.
        idleUntil(question::isFinishing);
        assertEquals(Arrays.asList("滤网多久换一次？"), StandInServer.get().feedback.questions(userId));

        // Robolectric does not deliver results by itself; passing the new-question screen's result
        // back makes the list load again.
        shadowOf(feedback).receiveResult(ask, shadowOf(question).getResultCode(), shadowOf(question).getResultIntent());
        final ListView list = list(feedback.getWindow().getDecorView(), R.id.questionList);
        idleUntil(() -> list.getCount() == 2);
        assertEquals("回复:0", row(list, 0, R.id.question_num));
    }

    @Test
    public void replyIsSentAndShownWithSupportsAnswer() {
        String userId = signIn("13900000013", "小王");
        String id = StandInServer.get().feedback.addFeedback(userId, "连不上网");
        // A support answer is seeded, so the detail screen opens with one reply besides its
        // header.
        StandInServer.get().feedback.supportReply(id, "请重启路由器");
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        final ListView questions = list(feedback.getWindow().getDecorView(), R.id.questionList);
        idleUntil(() -> questions.getCount() == 2);
        questions.performItemClick(null, 1, 1);
        QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class, shadowOf(feedback).getNextStartedActivity()).setup().get();
        final ListView replies = list(detail.getWindow().getDecorView(), R.id.replayList);
        idleUntil(() -> replies.getCount() == 2);
        assertEquals("连不上网", ((TextView) detail.findViewById(R.id.tv_show_content)).getText().toString());
        assertEquals("客服: ", row(replies, 0, R.id.tv_show_user));

        ((EditText) detail.findViewById(R.id.ev_userCount)).setText("重启了还是不行");
        detail.findViewById(R.id.tv_send).performClick();
        idleUntil(() -> replies.getCount() == 3);
        // Newest first: the follow-up takes row 0, labelled 追问, and the support answer moves to
        // row 1.
        assertEquals("追问: ", row(replies, 0, R.id.tv_show_user));
        assertEquals("重启了还是不行", row(replies, 0, R.id.question_content));
        assertEquals("请重启路由器", row(replies, 1, R.id.question_content));
    }

    @Test
    public void aReplyThatFailsIsKept() {
        String userId = signIn("13900000015", "小陈");
        String id = StandInServer.get().feedback.addFeedback(userId, "有异味");
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        final ListView questions = list(feedback.getWindow().getDecorView(), R.id.questionList);
        idleUntil(() -> questions.getCount() == 2);
        questions.performItemClick(null, 1, 1);
        QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class, shadowOf(feedback).getNextStartedActivity()).setup().get();
        // The question is removed on the server after the detail screen opened, so the reply
        // request fails.
        StandInServer.get().feedback.remove(id);
        EditText input = (EditText) detail.findViewById(R.id.ev_userCount);
        input.setText("换了滤网还有");
        detail.findViewById(R.id.tv_send).performClick();
        idleUntil(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the typed reply is still in the input, ready to send again.
        assertEquals("换了滤网还有", input.getText().toString());
    }

    @Test
    public void inputLimitsAreRefused() {
        String userId = signIn("13900000014", "小冯");
        QuestionNewActivity question = Robolectric.buildActivity(QuestionNewActivity.class).setup().get();
        EditText content = (EditText) question.findViewById(R.id.contentEt);
        content.setText(repeat('问', 100));
        // The 101st character is refused with a toast; the text stays at 100, so the counter reads
        // 100 − 100 = 0.
        content.setText(repeat('问', 101));
        assertEquals("内容不能超过100个字", ShadowToast.getTextOfLatestToast());
        assertEquals(100, content.getText().length());
        assertEquals("0", ((TextView) question.findViewById(R.id.count)).getText().toString());

        StandInServer.get().feedback.addFeedback(userId, "噪音大");
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        final ListView questions = list(feedback.getWindow().getDecorView(), R.id.questionList);
        idleUntil(() -> questions.getCount() == 2);
        questions.performItemClick(null, 1, 1);
        QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class, shadowOf(feedback).getNextStartedActivity()).setup().get();
        ((EditText) detail.findViewById(R.id.ev_userCount)).setText(repeat('追', 201));
        detail.findViewById(R.id.tv_send).performClick();
        // The limit toast is shown right on the click, before any looper run.
        assertEquals("信息长度最多为200", ShadowToast.getTextOfLatestToast());
        // Idling lets any request the click might have queued be sent, so its absence below is
        // meaningful.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(StandInServer.get().requests().contains("POST v1/app/clife/tob/noteback/replyAdd"));
    }
}
