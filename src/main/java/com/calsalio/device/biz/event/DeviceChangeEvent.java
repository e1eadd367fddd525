/*
 * Event for one device that changed. flag stays 0 unless a caller sets it to 2 (added) or 3
 * (removed).
 */
package com.calsalio.device.biz.event;

/**
 * 单个设备变化: 信息或在线状态改变, 添加 (flag 2), 移除 (flag 3)
 */
public class DeviceChangeEvent {
    public String deviceId;
    public boolean isOnline;
    public int flag;

    public DeviceChangeEvent(String deviceId) {
        this.deviceId = deviceId;
    }

    public DeviceChangeEvent(String deviceId, boolean isOnline) {
        this.deviceId = deviceId;
        this.isOnline = isOnline;
    }
}
