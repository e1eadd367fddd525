/*
 * Stand-in for the Marvell EZConnect library's manager (a vendor library, not served): it keeps the
 * password and the SSID of the WiFi the phone is on, and sends nothing.
 */
package com.ezconnect.marvell;

import android.content.Context;
import android.net.wifi.WifiManager;

public class MarvellManager {

    private final WifiManager wifiManager;
    private String ssid;
    private String password;
    private boolean sending;

    public MarvellManager(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void setPass(String password) {
        this.password = password;
    }

    public void startConfig() {
        ssid = wifiManager.getConnectionInfo().getSSID();
        sending = true;
    }

    public void stopConfig() {
        sending = false;
    }
}
