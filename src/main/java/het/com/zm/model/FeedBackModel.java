/*
 * Serializable record of one feedback entry with its id, text, time and reply count, read through
 * getters only; it has no setters.
 */
package het.com.zm.model;

import java.io.Serializable;

/**
 * 一条意见反馈
 */
public class FeedBackModel implements Serializable {
    private String feedbackId;
    private String content;
    /**
     * 反馈时间，毫秒数
     */
    private String feedbackTime;
    /**
     * 回复条数
     */
    private int replyNum;

    public String getFeedbackId() {
        return feedbackId;
    }

    public String getContent() {
        return content;
    }

    public String getFeedbackTime() {
        return feedbackTime;
    }

    public int getReplyNum() {
        return replyNum;
    }
}
