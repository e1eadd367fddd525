/*
 * Wraps ElianManager: the constructor gives it the current Wi-Fi SSID, and the password and the
 * start and stop of configuration are forwarded to it. Release stays the inherited no-op.
 */
package com.brivirix.factory.impl;

import android.content.Context;

import com.calsalio.common.bind.logic.utils.Logc;
import com.calsalio.common.bind.logic.utils.NetTools;
import com.mediatek.elian.ElianManager;
import com.brivirix.factory.WiFiBindManager;

public class ElianWifiImpl extends WiFiBindManager {
    private ElianManager elianManager;

    public ElianWifiImpl(Context context) {
        super(context);
        // Failures are logged rather than thrown, so builder still returns a binder. If
        // ElianManager's constructor threw, the field stays null and every guarded call below does
        // nothing.
        try {
            elianManager = new ElianManager();
            elianManager.setSsid(NetTools.getWifiName(context));
        } catch (Exception e) {
            e.printStackTrace();
            Logc.e(e.getMessage());
        }
    }

    /**
     * 设置wifi的密码
     */
    @Override
    public void setRouterPassword(String password) throws Exception {
        super.setRouterPassword(password);
        if (elianManager != null) {
            elianManager.setPassword(password);
        }
    }

    @Override
    public void stopScan() throws Exception {
        super.stopScan();
        if (elianManager != null) {
            elianManager.stopConfig();
        }
    }

    @Override
    public void scan() throws Exception {
        super.scan();
        if (elianManager != null) {
            elianManager.startConfig();
        }
    }
}
