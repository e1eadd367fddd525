package com.calsalio.UdpCore.keepalive;

import java.util.HashSet;

/**
 * 设备局域网在线状态的监听. 只通知构造时给出的 mac; 集合为空时通知所有设备.
 */
public abstract class OnDeviceOnlineListener {

    private HashSet<String> macs;

    public OnDeviceOnlineListener(HashSet<String> macs) {
        this.macs = macs;
    }

    /**
     * @param online true 上线, false 离线
     * @param mac    设备 mac
     */
    public abstract void onLine(boolean online, String mac);

    /**
     * Null or empty means every mac. Matching ignores case, and null entries never match.
     */
    public boolean isListening(String mac) {
        if (macs == null || macs.isEmpty()) {
            return true;
        }
        for (String item : macs) {
            if (item != null && item.equalsIgnoreCase(mac)) {
                return true;
            }
        }
        return false;
    }
}
