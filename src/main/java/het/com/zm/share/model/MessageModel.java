/*
 * Message record read through getters, with one local isonclick flag that starts true and is the
 * only field that can be set.
 */
package het.com.zm.share.model;

/**
 * 一条站内消息：系统消息（messageType "0"）或设备分享邀请（"2"）
 */
public class MessageModel {
    private String messageId;
    private String title;
    private String description;
    private String icon;
    /**
     * 创建时间，毫秒数
     */
    private String createTime;
    /**
     * Kept as text: the type codes are the strings "0" and "2", not numbers, so they must be
     * compared as strings.
     */
    private String messageType;
    /**
     * 邀请的状态：1 未回复，2 已添加，3 已拒绝
     */
    private String status;
    /**
     * 邀请分享的设备 id
     */
    private String businessParam;
    /**
     * 本地标记：删除请求未返回时为 false，防止重复删除
     */
    private boolean isonclick = true;

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getStatus() {
        return status;
    }

    public String getBusinessParam() {
        return businessParam;
    }

    public boolean isIsonclick() {
        return isonclick;
    }

    public void setIsonclick(boolean isonclick) {
        this.isonclick = isonclick;
    }
}
