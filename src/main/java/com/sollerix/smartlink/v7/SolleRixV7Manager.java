/*
 * Sends Wi-Fi credentials through the linker returned by MulticastSmartLinker.getInstance() at
 * construction, registering this manager as its OnSmartLinkListener. startConfig registers the
 * listener and then starts the linker with the context, password and SSID, in that argument order;
 * stopConfig clears the listener before stopping the linker.
 */
package com.sollerix.smartlink.v7;

import android.content.Context;

import com.calsalio.common.bind.logic.utils.Logc;
import com.sollerix.smartlink.ISmartLinker;
import com.sollerix.smartlink.OnSmartLinkListener;
import com.sollerix.smartlink.SmartLinkedModule;

public class SolleRixV7Manager implements OnSmartLinkListener {
    private String ssid;
    private String password;
    private Context appContext;
    private ISmartLinker mSmartLinker;

    public SolleRixV7Manager(Context context) {
        appContext = context;
        mSmartLinker = MulticastSmartLinker.getInstance();
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Any exception from registering or starting is caught and printed, so callers get no failure
     * signal, and the log line runs only if start returns normally.
     */
    public void startConfig() {
        try {
            mSmartLinker.setOnSmartLinkListener(this);
            mSmartLinker.start(appContext, password, ssid);
            Logc.i("SolleRixV7Manager.startScan ssis:"+ssid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void stopConfig() {
        Logc.i("SolleRixV7Manager.stopScan.");
        // The listener is cleared before stop, the reverse of the order used in startConfig.
        mSmartLinker.setOnSmartLinkListener(null);
        mSmartLinker.stop();
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onTimeOut() {

    }

    @Override
    public void onLinked(SmartLinkedModule module) {

    }
}
