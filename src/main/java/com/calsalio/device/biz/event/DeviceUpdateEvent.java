package com.calsalio.device.biz.event;

/**
 * 设备数据更新: type 1 配置数据, 2 运行数据; 成功时 data 为 json, 失败时 code, message
 */
public class DeviceUpdateEvent {
    public int type;
    public String data;
    /**
     * This stays 0 unless a failure sets it.
     */
    public int code;
    public String message;
}
