/*
 * Connects the MARVELL style (8) to MarvellManager, which is built from the context.
 * setRouterPassword passes the password to setPass, scan calls startConfig, and stopScan calls
 * stopConfig.
 */
package com.brivirix.factory.impl;

import android.content.Context;

import com.ezconnect.marvell.MarvellManager;
import com.brivirix.factory.WiFiBindManager;

public class MarvellWiFiImpl extends WiFiBindManager {
    private MarvellManager marvellManager;

    public MarvellWiFiImpl(Context context) {
        super(context);
        // No SSID is set, and release stays the inherited no-op, so calling release neither stops
        // nor frees the manager.
        marvellManager = new MarvellManager(context);
    }

    /**
     * 设置wifi的密码
     */
    @Override
    public void setRouterPassword(String password) throws Exception {
        super.setRouterPassword(password);
        if (marvellManager != null) {
            marvellManager.setPass(password);
        }
    }

    @Override
    public void scan() throws Exception {
        super.scan();
        if (marvellManager != null) {
            marvellManager.startConfig();
        }
    }

    @Override
    public void stopScan() throws Exception {
        super.stopScan();
        if (marvellManager != null) {
            marvellManager.stopConfig();
        }
    }
}
