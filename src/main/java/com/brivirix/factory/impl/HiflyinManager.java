/*
 * Serves the SOLLERIX_V7 style (11) from builder by wrapping SolleRixV7Manager. The constructor
 * creates the manager and sets its SSID, then the password and the start and stop of configuration
 * are forwarded to it.
 */
package com.brivirix.factory.impl;

import android.content.Context;

import com.calsalio.common.bind.logic.utils.NetTools;
import com.sollerix.smartlink.v7.SolleRixV7Manager;
import com.brivirix.factory.WiFiBindManager;

/**
 * SolleRix V7 binder. The SSID is taken from the current Wi-Fi when constructed.
 */
public class HiflyinManager extends WiFiBindManager {
    private SolleRixV7Manager solleRixV7Manager;

    public HiflyinManager(Context context) {
        super(context);
        // Unlike scan and the other methods, nothing guards these two calls, so an exception
        // thrown during construction propagates out of builder.
        solleRixV7Manager = new SolleRixV7Manager(context);
        solleRixV7Manager.setSsid(NetTools.getWifiName(context));
    }

    @Override
    public void scan() throws Exception {
        super.scan();
        if (solleRixV7Manager != null) {
            solleRixV7Manager.startConfig();
        }
    }

    @Override
    public void stopScan() throws Exception {
        super.stopScan();
        if (solleRixV7Manager != null) {
            solleRixV7Manager.stopConfig();
        }
    }

    @Override
    public void setRouterPassword(String password) throws Exception {
        super.setRouterPassword(password);
        if (solleRixV7Manager != null) {
            solleRixV7Manager.setPassword(password);
        }
    }

    @Override
    public void release() throws Exception {
        super.release();
        // Release only stops configuration, the same way stopScan does; the manager is not freed
        // and the field keeps it.
        if(solleRixV7Manager != null){
            solleRixV7Manager.stopConfig();
        }
    }
}
