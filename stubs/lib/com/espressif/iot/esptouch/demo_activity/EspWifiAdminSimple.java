/*
 * Stand-in for the Esptouch demo's WiFi helper (Espressif's library is served only as an aar on
 * JitPack): the SSID and BSSID of the WiFi the phone is on, from WifiManager.
 */
package com.espressif.iot.esptouch.demo_activity;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class EspWifiAdminSimple {

    private final Context mContext;

    public EspWifiAdminSimple(Context context) {
        mContext = context;
    }

    private WifiInfo getConnectionInfo() {
        WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo();
    }

    public String getWifiConnectedSsid() {
        String ssid = getConnectionInfo().getSSID();
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public String getWifiConnectedBssid() {
        return getConnectionInfo().getBSSID();
    }
}
