/*
 * One user a device is shared with: id, name, avatar and share time, all read-only. It also has a
 * local isonclick flag that starts true and is the only field with a setter.
 */
package het.com.zm.share.model;

/**
 * 设备分享给的一个用户
 */
public class DeviceUserModel {
    private String userId;
    private String userName;
    private String avatar;
    /**
     * 分享时间
     */
    private String authTime;
    /**
     * 本地标记：取消分享的请求未返回时为 false
     */
    private boolean isonclick = true;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAuthTime() {
        return authTime;
    }

    public boolean isIsonclick() {
        return isonclick;
    }

    public void setIsonclick(boolean isonclick) {
        this.isonclick = isonclick;
    }
}
