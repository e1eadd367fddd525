/*
 * Connects the HETT style (15) to Xactivity, which is built from the context. The password is
 * forwarded to setRouterPassWord, and scan and stopScan are forwarded to startScan and stopScan.
 */
package com.brivirix.factory.impl;

import android.content.Context;

import com.drabeto.cfe.Xactivity;
import com.brivirix.factory.WiFiBindManager;

/**
 * 微连
 */
public class HettWiFiImpl extends WiFiBindManager {

    private Xactivity xactivity;

    public HettWiFiImpl(Context context) {
        super(context);
        // No SSID is given; the only calls made on this object are the three forwards below.
        xactivity = new Xactivity(context);
    }

    /**
     * 设置wifi的密码
     */
    @Override
    public void setRouterPassword(String password) throws Exception {
        super.setRouterPassword(password);
        if (xactivity != null) {
            xactivity.setRouterPassWord(password);
        }
    }

    @Override
    public void scan() throws Exception {
        super.scan();
        if (xactivity != null) {
            xactivity.startScan();
        }
    }

    @Override
    public void stopScan() throws Exception {
        super.stopScan();
        if (xactivity != null) {
            xactivity.stopScan();
        }
    }
}
