/*
 * Drives a native smart-connection library through ElianNative. The constructor loads the library
 * and throws an Exception when LoadLib reports false, so any constructed manager holds an
 * ElianNative instance. Setters store the SSID, password and custom data, which startConfig sends
 * right after initialising the connection; stopConfig stops it, and the version getters query the
 * library.
 */
package com.mediatek.elian;

import com.calsalio.common.bind.logic.utils.Logc;

public class ElianManager {
    private ElianNative elian;
    private String ssid;
    private String password;
    /**
     * Unlike ssid and password, this starts non-null, so startConfig passes a null custom value
     * only if setCustom(null) was called.
     */
    private String custom = "";

    public ElianManager() throws Exception {
        boolean result = ElianNative.LoadLib();
        if (!result) {
            Logc.i("Error can't load elianjni lib");
            throw new Exception("Error can't load elianjni lib");
        } else {
            elian = new ElianNative();
            Logc.i("load elianjni lib sucessfull");
        }
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
        Logc.i("setSsid " + ssid);
    }


    public void setPassword(String password) {
        this.password = password;
        Logc.i("setSsid password");
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public void startConfig() {
        Logc.i("ElianManager.startScan ssis:" + ssid);
        elian.InitSmartConnection(null, 0, 1);
        elian.StartSmartConnection(ssid, password, custom);
    }

    public void stopConfig() {
        elian.StopSmartConnection();
        Logc.i("ElianManager.stopScan.");
    }

    public int getLibVersion() {
        return elian.GetLibVersion();
    }

    public int getProtoVersion() {
        return elian.GetProtoVersion();
    }
}
