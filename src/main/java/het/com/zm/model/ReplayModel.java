/*
 * Serializable reply on a feedback entry, holding its text, who wrote it, and its time in
 * milliseconds kept as a string.
 */
package het.com.zm.model;

import java.io.Serializable;

/**
 * 反馈的一条回复：客服的回复或用户的追问
 */
public class ReplayModel implements Serializable {
    /**
     * 1 为客服回复，其他为用户追问
     */
    private int isAdminReply;
    private String content;
    /**
     * 回复时间，毫秒数
     */
    private String recordTime;

    public int getIsAdminReply() {
        return isAdminReply;
    }

    public String getContent() {
        return content;
    }

    public String getRecordTime() {
        return recordTime;
    }
}
