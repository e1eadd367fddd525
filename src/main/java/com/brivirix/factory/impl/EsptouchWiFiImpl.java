/*
 * Connects the ESPTOUCH style (7) to EsptouchManager. The constructor builds the manager from the
 * context, and setRouterPassword, scan and stopScan forward to setRouterPassWord, startScan and
 * stopScan.
 */
package com.brivirix.factory.impl;

import android.content.Context;

import com.espressif.iot.esptouch.EsptouchManager;
import com.brivirix.factory.WiFiBindManager;

public class EsptouchWiFiImpl extends WiFiBindManager {
    private EsptouchManager esptouchManager;

    public EsptouchWiFiImpl(Context context) {
        super(context);
        // No SSID is set here, unlike the binders that call setSsid with the current Wi-Fi name;
        // only the context is passed.
        esptouchManager = new EsptouchManager(context);
    }

    /**
     * 设置wifi的密码
     */
    @Override
    public void setRouterPassword(String password) throws Exception {
        super.setRouterPassword(password);
        if (esptouchManager != null) {
            esptouchManager.setRouterPassWord(password);
        }
    }

    @Override
    public void scan() throws Exception {
        super.scan();
        if (esptouchManager != null) {
            esptouchManager.startScan();
        }
    }

    @Override
    public void stopScan() throws Exception {
        super.stopScan();
        if (esptouchManager != null) {
            esptouchManager.stopScan();
        }
    }
}
