/*
 * Stand-in for the Esptouch SDK's task (Espressif's library is served only as an aar on JitPack):
 * it keeps the router's SSID, BSSID and password and sends nothing; executeForResults waits as the
 * real task does while it sends, until interrupt() or the task's 60 s are up, and finds no device.
 */
package com.espressif.iot.esptouch;

import android.content.Context;

public class EsptouchTask implements IEsptouchTask {

    private static final long TIMEOUT_MILLIS = 60000;

    private final String apSsid;
    private final String apBssid;
    private final String apPassword;
    private boolean interrupted;

    /**
     * isSsidHidden and context are ignored; Espressif's task uses both.
     */
    public EsptouchTask(String apSsid, String apBssid, String apPassword, boolean isSsidHidden, Context context) {
        this.apSsid = apSsid;
        this.apBssid = apBssid;
        this.apPassword = apPassword;
    }

    @Override
    public synchronized void executeForResults(int expectTaskResultCount) {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (!interrupted && System.currentTimeMillis() < end) {
            try {
                wait(end - System.currentTimeMillis());
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Override
    public synchronized void interrupt() {
        interrupted = true;
        notifyAll();
    }
}
