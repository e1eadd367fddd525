/*
 * Stand-in for MediaTek's Elian smart-connection library (a vendor jar with a native library, not
 * served): it keeps the SSID and password it is started with and sends nothing.
 */
package com.mediatek.elian;

public class ElianNative {

    private String ssid;
    private String password;
    private String custom;
    private boolean started;

    /**
     * The native library is not needed by the stand-in, so it always loads.
     */
    public static boolean LoadLib() {
        return true;
    }

    public int InitSmartConnection(String target, int sendV1, int sendV4) {
        return 0;
    }

    public int StartSmartConnection(String ssid, String password, String custom) {
        this.ssid = ssid;
        this.password = password;
        this.custom = custom;
        started = true;
        return 0;
    }

    public int StopSmartConnection() {
        started = false;
        return 0;
    }

    public int GetLibVersion() {
        return 1;
    }

    public int GetProtoVersion() {
        return 4;
    }
}
