/*
 * Login tokens held in a Serializable bean. The access and refresh tokens have setters; expiresIn
 * has only a getter.
 */
package com.calsalio.common.model;

import java.io.Serializable;

/**
 * 登录认证信息
 */
public class AuthModel implements Serializable {
    private String accessToken;
    private String refreshToken;
    /**
     * Stays 0 unless filled by other means than setters, such as deserialization. No unit is fixed
     * by this class.
     */
    private long expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }
}
