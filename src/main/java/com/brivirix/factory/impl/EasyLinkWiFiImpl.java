/*
 * Adapts EasyLinkManager to the binder interface. The constructor creates it with the current
 * Wi-Fi name as the SSID, setRouterPassword passes the password on, scan starts configuration,
 * stopScan stops it, and release frees the manager.
 */
package com.brivirix.factory.impl;

import android.content.Context;

import com.calsalio.common.bind.logic.utils.NetTools;
import com.belderix.easylink.EasyLinkManager;
import com.brivirix.factory.WiFiBindManager;

public class EasyLinkWiFiImpl extends WiFiBindManager {
    private EasyLinkManager easyLinkManager;

    public EasyLinkWiFiImpl(Context context) {
        super(context);
        easyLinkManager = new EasyLinkManager(context);
        //获取网络名称
        easyLinkManager.setSsid(NetTools.getWifiName(context));
    }

    /**
     * 设置wifi的密码
     */
    @Override
    public void setRouterPassword(String password) throws Exception {
        // Call this before scan so that the manager already holds the password when startConfig
        // runs.
        super.setRouterPassword(password);
        if (easyLinkManager != null) {
            easyLinkManager.setPassword(password);
        }
    }

    @Override
    public void scan() throws Exception {
        super.scan();
        if (easyLinkManager != null) {
            easyLinkManager.startConfig();
        }
    }

    @Override
    public void stopScan() throws Exception {
        super.stopScan();
        if (easyLinkManager != null) {
            easyLinkManager.stopConfig();
        }
    }

    @Override
    public void release() throws Exception {
        super.release();
        // Unlike the methods above this call has no null guard; the constructor always assigns the
        // field and nothing clears it.
        easyLinkManager.release();
    }
}
