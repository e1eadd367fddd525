/*
 * A user found by account search, with the device share state as an int code. Phone is the only
 * field that can be changed after the object is built.
 */
package het.com.zm.share.model;

/**
 * 按账号查到的用户
 */
public class SearchUserModel {
    private String userId;
    private String userName;
    private String phone;
    private String avatar;
    /**
     * 与设备的分享状态：1 可分享，2 已邀请，3 已分享
     */
    private int share;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getShare() {
        return share;
    }
}
