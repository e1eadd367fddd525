/*
 * Runs a configuration send through SCLibrary, keeping SSID, password and open-network state in
 * static fields of SCCtlOps. The setters push values both to the library and to those statics, and
 * startConfig runs the sequence on a new thread. The sequence waits for a Wi-Fi IP, then resets
 * the library and sets pin, SSID, password (skipped on open networks) and IP. It builds the
 * profile, tunes the static send timings and starts sending, then polls once a second through two
 * phases. release stops and exits the library, while stop only stops it.
 */
package com.tordalia.simpleconfiglib;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.calsalio.common.bind.logic.utils.Logc;

public class EcoBaoManager {
    private static final int configTimeout = 120000;//JAVA层总的超时时间
    private SCLibrary SCLib = new SCLibrary();
    private String pinSet = "";
    private String defaultPincode = "";
    /**
     * Starts true; Configure_action sets it false before sending and back to true after phase two.
     */
    boolean TimesupFlag_cfg = true;
    private Context context;

    public EcoBaoManager(Context context) {
        this.context = context;
        // The library is initialized before its Wi-Fi setup.
        SCLib.rtk_sc_init();
        SCLib.WifiInit(context);
    }

    public void setSsid(String ssid) {
        SCLib.rtk_sc_set_ssid(ssid);
        // The SSID is stored in a static, so the last value set by any instance is the one
        // Configure_action uses.
        SCCtlOps.ConnectedSSID = ssid;
    }

    public void setSsidPassWord(String pass) {
        SCCtlOps.ConnectedPasswd = pass;
        SCLib.rtk_sc_set_password(pass);
    }

    /**
     * Each call starts another thread, and concurrent runs share SCLib and the static timing
     * fields.
     */
    public void startConfig() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logc.i("EcoBaoManager.startScan ssis:" + SCCtlOps.ConnectedSSID);
                Configure_action();
            }
        }).start();
    }

    public void release() {
        SCLib.rtk_sc_stop();
        SCLib.rtk_sc_exit();
        Logc.i("EcoBaoManager.release.");
    }

    public void stop() {
        Logc.i("EcoBaoManager.stop.");
        SCLib.rtk_sc_stop();
    }

    public void setPinSet(String pinSet) {
        this.pinSet = pinSet;
    }

    public void setDefaultPincode(String defaultPincode) {
        this.defaultPincode = defaultPincode;
    }

    private void Configure_action() {
        int stepOneTimeout = 30000;
        //开始厂商配置流程
        int connect_count = 200;
        int wifiIP = SCLib.WifiGetIpInt();
        while (true) {
            // Retries WifiGetIpInt up to 200 times with no delay and carries on with 0 if no
            // address appears.
            if (connect_count <= 0 || wifiIP != 0)
                break;
            wifiIP = SCLib.WifiGetIpInt();
            connect_count--;
        }

        //reset first
        SCLib.rtk_sc_reset();
        // The default pin is always set; with an empty pinSet it is also used as the active pin.
        SCLib.rtk_sc_set_default_pin(defaultPincode);

        if (pinSet.length() > 0) {
            SCLib.rtk_sc_set_pin(pinSet);
        } else {
            //use default pin number.
            SCLib.rtk_sc_set_pin(defaultPincode);
        }

        // ssid must be set !!!!!!!!!!!!!!
        SCLib.rtk_sc_set_ssid(SCCtlOps.ConnectedSSID); ///must set ssid !!!!!!!!!!!!!!

        //if "open" network, don't need to set password
        if (SCCtlOps.IsOpenNetwork == false) {
            SCLib.rtk_sc_set_password(SCCtlOps.ConnectedPasswd);
        }

        int SCPeriodElapse = 0;
        TimesupFlag_cfg = false;

        SCLib.rtk_sc_set_ip(wifiIP);
        SCLib.rtk_sc_build_profile();

        // These are static SCLibrary fields, set here before exception_action, which may override
        // the two intervals.
        SCLibrary.ProfileSendTimeMillis = configTimeout;
        SCLibrary.ProfileSendTimeIntervalMs = 50;
        SCLibrary.PacketSendTimeIntervalMs = 0;
        SCLibrary.EachPacketSendCounts = 1;

        exception_action();
        SCLib.rtk_sc_start();

        /*****************************************************/
        while (true) {
            try {
                Thread.sleep(1 * 1000);
                // Phase one ends after 30 one-second sleeps (30000 ms), when the flag turns true,
                // or on interrupt.
                SCPeriodElapse += 1000;

                // Nothing in this method sets the flag true inside the loops, so this early exit
                // depends on it changing from outside.
                if (TimesupFlag_cfg == true) {
                    break;
                }

                if (SCPeriodElapse >= stepOneTimeout) {//第一阶段配置超时
                    break;
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }//end of try-catch
        }//end of while


        // If phase one ended through the flag, phase two is skipped and the library is not stopped
        // here; an interrupt with the flag still false still runs phase two.
        if (TimesupFlag_cfg == false) {
            /*****************************************************/
            int loopCounter = 0;
            int maxLoopCounter = 90;

            //每次发送90S
            SCLibrary.ProfileSendTimeIntervalMs = 200;
            SCLibrary.PacketSendTimeIntervalMs = 10;
            SCLibrary.EachPacketSendCounts = 1;

            while (true) {
                try {
                    Thread.sleep(1 * 1000);
                    loopCounter++;

                    // At loopCounter 90 the difference is 0 and the loop continues; at 91 it is
                    // -1, so phase two sleeps up to 91 seconds.
                    if ((maxLoopCounter - loopCounter) < 0) {
                        break;
                    }

                    if (TimesupFlag_cfg == true) {
                        break;
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }//end of while
            /*****************************************************/
            TimesupFlag_cfg = true;
            // Marks the run finished and stops sending.
            SCLib.rtk_sc_stop();
            return;
        }
    }

    // device-specific tuning of the send intervals
    private void exception_action() {
        // Manufacturer names match ignoring case, while the contains checks on the model are
        // case-sensitive.
        if (android.os.Build.MANUFACTURER.equalsIgnoreCase("Samsung")) {
            if (android.os.Build.MODEL.equalsIgnoreCase("G9008")) {
                SCLibrary.PacketSendTimeIntervalMs = 10;

            } else if (android.os.Build.MODEL.contains("SM-G9208")) {
                SCLibrary.PacketSendTimeIntervalMs = 10;

            } else if (android.os.Build.MODEL.contains("N900")) {
                SCLibrary.PacketSendTimeIntervalMs = 5;

            } else if (android.os.Build.MODEL.contains("SM-N910U")) {
                SCLibrary.PacketSendTimeIntervalMs = 5;
            }

        } else if (android.os.Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            if (android.os.Build.MODEL.equalsIgnoreCase("MI 4W")) {
                SCLibrary.PacketSendTimeIntervalMs = 5;
            }
        } else if (android.os.Build.MANUFACTURER.equalsIgnoreCase("Sony")) {
            // indexOf > 0 matches only when "Xperia" appears after the first character, so a model
            // starting with it is not tuned.
            if (android.os.Build.MODEL.indexOf("Xperia") > 0) {
                SCLibrary.PacketSendTimeIntervalMs = 5;
            }
        }

        //phase1 linkspeed auto tune
        WifiManager wifi_service = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiinfo = wifi_service.getConnectionInfo();
        // Link speed is in Mbps, and because this runs after the device checks, speeds above 78
        // override any device-specific packet interval.
        if (wifiinfo.getLinkSpeed() > 78) {
            SCLibrary.ProfileSendTimeIntervalMs = 100;
            SCLibrary.PacketSendTimeIntervalMs = 15;
        }
    }
}
