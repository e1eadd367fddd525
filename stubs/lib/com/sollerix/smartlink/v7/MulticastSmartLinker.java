/*
 * Stand-in for the Hiflying smart-link library's multicast linker (a vendor jar, not served): it keeps
 * the SSID and password it is started with and sends nothing (the real one multicasts them).
 */
package com.sollerix.smartlink.v7;

import android.content.Context;

import com.sollerix.smartlink.ISmartLinker;
import com.sollerix.smartlink.OnSmartLinkListener;

public class MulticastSmartLinker implements ISmartLinker {

    private static MulticastSmartLinker instance;

    private OnSmartLinkListener listener;
    private String ssid;
    private String password;
    private boolean sending;

    public static synchronized ISmartLinker getInstance() {
        if (instance == null) {
            instance = new MulticastSmartLinker();
        }
        return instance;
    }

    @Override
    public void setOnSmartLinkListener(OnSmartLinkListener listener) {
        this.listener = listener;
    }

    /**
     * No listener call ever comes, not even the real linker's onTimeOut.
     */
    @Override
    public void start(Context context, String password, String... ssid) throws Exception {
        this.password = password;
        this.ssid = ssid.length > 0 ? ssid[0] : null;
        sending = true;
    }

    @Override
    public void stop() {
        sending = false;
    }
}
