/*
 * Serves the REALTEK style (4) through EcoBaoManager. The constructor sets the current Wi-Fi SSID
 * and setRouterPassword gives the password. Scan starts configuration, stopScan and stopBind both
 * call stop, and release frees the manager.
 */
package com.brivirix.factory.impl;

import android.content.Context;

import com.calsalio.common.bind.logic.utils.NetTools;
import com.tordalia.simpleconfiglib.EcoBaoManager;
import com.brivirix.factory.WiFiBindManager;

public class SmartConfigWifiImpl extends WiFiBindManager {
    private EcoBaoManager ecoBaoManager;

    public SmartConfigWifiImpl(Context context) {
        super(context);

        ecoBaoManager = new EcoBaoManager(context);
        ecoBaoManager.setSsid(NetTools.getWifiName(context));
    }

    @Override
    public void setRouterPassword(String password) throws Exception {
        super.setRouterPassword(password);
        // Only scan checks the field for null; the other methods rely on the constructor, which
        // always assigns it.
        ecoBaoManager.setSsidPassWord(password);
    }

    @Override
    public void stopScan() throws Exception {
        super.stopScan();
        ecoBaoManager.stop();
    }


    @Override
    public void stopBind() throws Exception {
        super.stopBind();
        ecoBaoManager.stop();
    }

    @Override
    public void release() throws Exception {
        super.release();
        ecoBaoManager.release();
    }




    @Override
    public void scan() throws Exception {
        super.scan();
        if (ecoBaoManager != null) {
            ecoBaoManager.startConfig();
        }
    }
}
