package com.calsalio.common.event;

/**
 * 刷新 token 失败（过期或在其他地方登录）事件
 */
public class RefreshTokenErrorEvent {
    /**
     * Fields stay null and 0 until the sender sets them.
     */
    public String message;
    public int code;
}
