package com.calsalio.device.biz.event;

/**
 * 设备列表变化
 */
public class DeviceListChangeEvent {
}
