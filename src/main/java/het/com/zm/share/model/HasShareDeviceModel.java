/*
 * Serializable read-only record of a shared device: its id, name, MAC address, icon and share
 * time. HasShareDeviceActivity reads deviceId from it when it removes a share.
 */
package het.com.zm.share.model;

import java.io.Serializable;

/**
 * 对外分享的设备，或别人分享给我的设备
 */
public class HasShareDeviceModel implements Serializable {
    private String deviceId;
    private String deviceName;
    private String macAddress;
    private String deviceIcon;
    /**
     * 分享时间
     */
    private String authTime;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getDeviceIcon() {
        return deviceIcon;
    }

    public String getAuthTime() {
        return authTime;
    }
}
