package com.calsalio.device.biz.event;

/**
 * 已取消别人分享给自己的设备
 */
public class UnSharedEvent {
}
