/*
 * Plain event with a public message and code, both unset by default.
 */
package com.calsalio.common.event;

/**
 * 设备不存在事件
 */
public class DeviceNotExistEvent {
    public String message;
    public int code;
}
