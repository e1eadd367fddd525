/*
 * Wraps an EasyLinkApi built from the given Context to send stored Wi-Fi credentials: callers set
 * the SSID and password, startConfig hands both to startEasylink, and stopConfig, or release,
 * which delegates to it, stops the FTC and then the EasyLink session.
 */
package com.belderix.easylink;

import android.content.Context;

import com.calsalio.common.bind.logic.utils.Logc;

public class EasyLinkManager {
    private String ssid;
    private String password;
    private Context ctx = null;
    public EasyLinkApi elapi;

    public EasyLinkManager(Context ctx) {
        this.ctx = ctx;
        elapi = new EasyLinkApi(ctx);
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
        Logc.i("setSsid " + ssid);
    }

    public void setPassword(String password) {
        this.password = password;
        Logc.i("setSsid password");
    }

    public void stopConfig() {
        if (elapi != null) {
            Logc.i("EasyLinkManager.stopScan.");
            elapi.stopFTC();
            elapi.stopEasyLink();
        }
    }

    public void startConfig() {
        if (elapi != null) {
            Logc.i("EasyLinkManager.startScan ssis:" + ssid);
            // Fields are read when this runs, so the setters must be called first; an unset SSID
            // or password is passed as null.
            elapi.startEasylink(ssid, password);
        }
    }

    public void release() {
        stopConfig();
    }
}
