/*
 * Singleton shared across the AP binding steps. It holds the main router's SSID, password and
 * security, a map from each scanned SSID to its capabilities string, and a list of device hotspot
 * SSIDs with no duplicates. The map and list methods are synchronized; the plain fields are not.
 */
package com.calsalio.common.bind.logic.ap.tool;

import android.content.Context;

import com.calsalio.common.bind.logic.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AP 绑定中共用的 WiFi 信息: 主路由器的名称, 密码和加密方式, 扫描到的各网络的加密方式, 找到的设备热点
 */
public class WifiConnection {

    private static WifiConnection instance;

    private String mainSSID;
    private String mainSSIDPwd;
    private String mainSSIDSec;
    /**
     * Keyed by SSID, so a later scan result with the same name replaces the earlier one.
     */
    private final Map<String, String> wifiScanResultSecurity = new HashMap<String, String>();
    private final List<String> sacDevices = new ArrayList<String>();
    private boolean mSACDevicePostDone;

    public static synchronized WifiConnection getInstance() {
        if (instance == null) {
            instance = new WifiConnection();
        }
        return instance;
    }

    public String getMainSSID() {
        return mainSSID;
    }

    public String getMainSSIDPwd() {
        return mainSSIDPwd;
    }

    public void setMainSSIDPwd(String mainSSIDPwd) {
        this.mainSSIDPwd = mainSSIDPwd;
    }

    public String getMainSSIDSec() {
        return mainSSIDSec;
    }

    public void setMainSSIDSec(String mainSSIDSec) {
        this.mainSSIDSec = mainSSIDSec;
    }

    public void setMainSSIDDetails(String ssid, String pwd, String sec) {
        mainSSID = ssid;
        mainSSIDPwd = pwd;
        mainSSIDSec = sec;
    }

    /**
     * Reads the network connected right now, not the stored mainSSID.
     */
    public String getconnectedSSIDname(Context context) {
        return Utils.getSSid(context);
    }

    public synchronized void putWifiScanResultSecurity(String ssid, String capabilities) {
        wifiScanResultSecurity.put(ssid, capabilities);
    }

    /**
     * @return 该网络扫描结果的加密方式 (capabilities), 未扫描到时为 ""
     */
    public synchronized String getWifiScanResutSecurity(String ssid) {
        String capabilities = wifiScanResultSecurity.get(ssid);
        return capabilities == null ? "" : capabilities;
    }

    public synchronized void clearWifiScanResult() {
        wifiScanResultSecurity.clear();
    }

    /**
     * @return 发给设备的加密方式: WEP, WPA-PSK 或 NONE
     */
    public String getSSIDForSending(String capabilities) {
        // Turns capabilities into the security name sent to the device, testing WEP first. For
        // example, '[WPA2-PSK-CCMP][ESS]' gives WPA-PSK, '[WEP][ESS]' gives WEP, and '[ESS]', an
        // empty string or null give NONE.
        if (capabilities == null) {
            return "NONE";
        }
        if (capabilities.contains("WEP")) {
            return "WEP";
        }
        if (capabilities.contains("WPA")) {
            return "WPA-PSK";
        }
        return "NONE";
    }

    public synchronized void addSacDevices(String ssid) {
        // Duplicates are ignored and the order in which SSIDs were first added is kept.
        if (!sacDevices.contains(ssid)) {
            sacDevices.add(ssid);
        }
    }

    public synchronized void clearSacDevices() {
        sacDevices.clear();
    }

    public void setmSACDevicePostDone(boolean postDone) {
        mSACDevicePostDone = postDone;
    }
}
