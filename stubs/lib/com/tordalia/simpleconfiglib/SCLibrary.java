/*
 * Stand-in for the Realtek SimpleConfig library (a vendor jar with a native library, not served): it
 * keeps the profile it is given (SSID, password, pin, the phone's IP) and sends nothing.
 */
package com.tordalia.simpleconfiglib;

import android.content.Context;
import android.net.wifi.WifiManager;

public class SCLibrary {

    public static int ProfileSendTimeMillis;
    public static int ProfileSendTimeIntervalMs;
    public static int PacketSendTimeIntervalMs;
    public static int EachPacketSendCounts;

    private WifiManager wifiManager;
    private String ssid;
    private String password;
    private String defaultPin;
    private String pin;
    private int ip;
    private boolean started;

    public void rtk_sc_init() {
        rtk_sc_reset();
    }

    public void WifiInit(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * @return the phone's IPv4 address on the WiFi, 0 when it has none
     */
    public int WifiGetIpInt() {
        return wifiManager == null ? 0 : wifiManager.getConnectionInfo().getIpAddress();
    }

    public void rtk_sc_reset() {
        ssid = null;
        password = null;
        pin = null;
        ip = 0;
    }

    public void rtk_sc_set_ssid(String ssid) {
        this.ssid = ssid;
    }

    public void rtk_sc_set_password(String password) {
        this.password = password;
    }

    public void rtk_sc_set_default_pin(String pin) {
        defaultPin = pin;
    }

    public void rtk_sc_set_pin(String pin) {
        this.pin = pin;
    }

    public void rtk_sc_set_ip(int ip) {
        this.ip = ip;
    }

    public void rtk_sc_build_profile() {
    }

    public void rtk_sc_start() {
        started = true;
    }

    public void rtk_sc_stop() {
        started = false;
    }

    public void rtk_sc_exit() {
        rtk_sc_stop();
    }
}
