package com.calsalio.device.biz.event;

/**
 * 设备控制的结果: 成功时 data 为设备的应答, 失败时 code, message (-12 小循环控制失败)
 */
public class DeviceSubmitEvent {
    public String data;
    /**
     * This stays 0 unless a failure sets it.
     */
    public int code;
    public String message;
}
