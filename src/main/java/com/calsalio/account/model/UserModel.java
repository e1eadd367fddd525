/*
 * Serializable user profile: identity, contact details, avatar, sex, birthday and a
 * province-city-district string. Only sex and city have setters, so those are the fields callers
 * can change in place. getCopyModel returns a separate instance that can be edited instead of the
 * original.
 */
package com.calsalio.account.model;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserModel implements Serializable {
    private String userId;
    private String userName;
    private String phone;
    private String email;
    private String avatar;
    /**
     * 1 男，2 女
     */
    private String sex;
    private String birthday;
    /**
     * 省-市-区
     */
    private String city;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * @return model 的副本，修改副本不影响原数据
     */
    public UserModel getCopyModel(UserModel model) {
        // Every field is read from the argument, not from this instance, so any UserModel can act
        // as the receiver; a null model throws NullPointerException. All fields are immutable
        // Strings, so copying references is enough: calling setSex or setCity on the copy leaves
        // the original unchanged.
        UserModel copy = new UserModel();
        copy.userId = model.userId;
        copy.userName = model.userName;
        copy.phone = model.phone;
        copy.email = model.email;
        copy.avatar = model.avatar;
        copy.sex = model.sex;
        copy.birthday = model.birthday;
        copy.city = model.city;
        return copy;
    }
}
