/*
 * Stand-in for the EasyLink SDK's entry class (MXCHIP's library, not served): it keeps the SSID and
 * password it is started with and sends nothing.
 */
package com.belderix.easylink;

import android.content.Context;

public class EasyLinkApi {

    private String ssid;
    private String password;
    private boolean sending;

    public EasyLinkApi(Context context) {
    }

    public void startEasylink(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
        sending = true;
    }

    public void stopEasyLink() {
        sending = false;
    }

    /**
     * Stops waiting for the device's first-time configuration report, which the stand-in never waits for.
     */
    public void stopFTC() {
    }
}
