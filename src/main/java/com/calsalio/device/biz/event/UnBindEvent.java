package com.calsalio.device.biz.event;

/**
 * 设备已解绑
 */
public class UnBindEvent {
}
