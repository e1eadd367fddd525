package com.calsalio.device.biz;

/**
 * 设备局域网在线状态的监听
 */
public interface ISmartLinkStatusListener {
    /**
     * @param online   true 局域网在线, false 离线
     * @param macAddr  设备 mac
     */
    void onLine(boolean online, String macAddr);
}
