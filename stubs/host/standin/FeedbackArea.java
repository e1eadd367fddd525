/*
 * Stand-in cloud server, feedback: the questions users send, and the replies to them from support
 * and from the user, listed newest first a page at a time.
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FeedbackArea {

    private final StandInServer server;

    private static final class Feedback {
        String feedbackId;
        String userId;
        String content;
        String feedbackTime;
        final List<Map<String, Object>> replies = new ArrayList<>();
    }

    /** Oldest first. */
    private final List<Feedback> feedbacks = new ArrayList<>();
    private int nextFeedbackId;

    FeedbackArea(StandInServer server) {
        this.server = server;
        server.userRoute("v1/app/clife/tob/noteback/add", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                addFeedback(call.userId, call.param("content"));
                return null;
            }
        });
        server.userRoute("v1/app/clife/tob/noteback/list", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (int i = feedbacks.size() - 1; i >= 0; i--) {
                    Feedback feedback = feedbacks.get(i);
                    if (feedback.userId.equals(call.userId)) {
                        Map<String, Object> row = new LinkedHashMap<>();
                        row.put("feedbackId", feedback.feedbackId);
                        row.put("content", feedback.content);
                        row.put("feedbackTime", feedback.feedbackTime);
                        row.put("replyNum", feedback.replies.size());
                        rows.add(row);
                    }
                }
                return page(rows, call);
            }
        });
        server.userRoute("v1/app/clife/tob/noteback/replyAdd", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                reply(feedbackOf(call), 0, call.param("content"));
                return null;
            }
        });
        server.userRoute("v1/app/clife/tob/noteback/replylist", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                List<Map<String, Object>> rows = new ArrayList<>(feedbackOf(call).replies);
                Collections.reverse(rows);
                return page(rows, call);
            }
        });
    }

    void reset() {
        synchronized (server) {
            feedbacks.clear();
            nextFeedbackId = 0;
        }
    }

    private Feedback feedbackOf(StandInServer.Call call) throws StandInServer.ApiError {
        String feedbackId = call.param("feedbackId");
        for (Feedback feedback : feedbacks) {
            if (feedback.feedbackId.equals(feedbackId) && feedback.userId.equals(call.userId)) {
                return feedback;
            }
        }
        throw new StandInServer.ApiError(100010201, "no such feedback " + feedbackId);
    }

    private static void reply(Feedback feedback, int isAdminReply, String content) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("isAdminReply", isAdminReply);
        reply.put("content", content);
        reply.put("recordTime", String.valueOf(System.currentTimeMillis()));
        feedback.replies.add(reply);
    }

    /** One page of rows (pageIndex from 1) with its pager. */
    static Map<String, Object> page(List<?> rows, StandInServer.Call call) throws StandInServer.ApiError {
        int pageIndex = call.opt("pageIndex") == null ? 1 : Integer.parseInt(call.opt("pageIndex"));
        int pageRows = Integer.parseInt(call.param("pageRows"));
        int from = Math.min((pageIndex - 1) * pageRows, rows.size());
        int to = Math.min(from + pageRows, rows.size());
        Map<String, Object> pager = new LinkedHashMap<>();
        pager.put("pageIndex", pageIndex);
        pager.put("pageRows", pageRows);
        pager.put("totalRows", rows.size());
        pager.put("hasNextPage", to < rows.size());
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("list", new ArrayList<>(rows.subList(from, to)));
        page.put("pager", pager);
        return page;
    }

    /** A question from the user, as if sent from the app; returns its id. */
    public String addFeedback(String userId, String content) {
        synchronized (server) {
            Feedback feedback = new Feedback();
            feedback.feedbackId = String.valueOf(++nextFeedbackId);
            feedback.userId = userId;
            feedback.content = content;
            feedback.feedbackTime = String.valueOf(System.currentTimeMillis());
            feedbacks.add(feedback);
            return feedback.feedbackId;
        }
    }

    /** Support removes a question. */
    public void remove(String feedbackId) {
        synchronized (server) {
            feedbacks.removeIf(feedback -> feedback.feedbackId.equals(feedbackId));
        }
    }

    /** Support answers a question. */
    public void supportReply(String feedbackId, String content) {
        synchronized (server) {
            for (Feedback feedback : feedbacks) {
                if (feedback.feedbackId.equals(feedbackId)) {
                    reply(feedback, 1, content);
                }
            }
        }
    }

    /** The user's questions, oldest first. */
    public List<String> questions(String userId) {
        synchronized (server) {
            List<String> questions = new ArrayList<>();
            for (Feedback feedback : feedbacks) {
                if (feedback.userId.equals(userId)) {
                    questions.add(feedback.content);
                }
            }
            return questions;
        }
    }
}
