/*
 * Connects the XLW style (6) to XlwManager. The constructor creates the manager without a context
 * and sets the current Wi-Fi SSID. Scan and stopScan start and stop configuration, and
 * setRouterPassword forwards the password.
 */
package com.brivirix.factory.impl;

import android.content.Context;

import com.calsalio.common.bind.logic.utils.NetTools;
import com.brivirix.factory.WiFiBindManager;
import com.veltalor.XlwManager;

public class XlwWiFiImpl extends WiFiBindManager {

    private XlwManager xlwManager;

    public XlwWiFiImpl(Context context) {
        super(context);
        xlwManager = new XlwManager();
        // Release is not overridden, so stopScan is the only call in this class that ends
        // configuration.
        xlwManager.setSsid(NetTools.getWifiName(context));
    }

    @Override
    public void scan() throws Exception {
        super.scan();
        if (xlwManager != null) {
            xlwManager.startConfig();
        }
    }

    @Override
    public void stopScan() throws Exception {
        super.stopScan();
        if (xlwManager != null) {
            xlwManager.stopConfig();
        }
    }

    /**
     * 设置wifi的密码
     */
    @Override
    public void setRouterPassword(String password) throws Exception {
        super.setRouterPassword(password);
        if (xlwManager != null) {
            xlwManager.setPassword(password);
        }
    }


}
