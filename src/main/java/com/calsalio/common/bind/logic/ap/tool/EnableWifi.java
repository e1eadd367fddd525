/*
 * Connects the phone to one WiFi network on the calling thread. execute looks up a saved
 * configuration, adds one if none exists, and asks to connect. It then polls the current SSID once
 * a second, up to MAXRETRY times. Progress and the result go to the optional listener. The SSID
 * details must be set, through the five-argument constructor or setSSidInfo, before execute.
 */
package com.calsalio.common.bind.logic.ap.tool;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.calsalio.common.bind.logic.ap.tool.util.WifiUtils;
import com.calsalio.common.bind.logic.utils.Utils;

/**
 * 连接指定的 WiFi: 使用已保存的配置或新建配置, 然后每秒查看一次是否已连上, 最多 MAXRETRY 次
 */
public class EnableWifi {

    /**
     * Static, so setMAXRETRY changes the retry count for every instance.
     */
    private static int MAXRETRY = 3;

    private final Context context;
    private final WifiUtils wifiUtils;
    private String ssid;
    private String password;
    private String security;
    private boolean hidden;
    private OnWiFiConnectionListener listener;

    public interface OnWiFiConnectionListener {
        /**
         * 每次查看连接状态时回调
         */
        void onConnecting(String failure_reason_if_any);

        void onWiFiConnected(boolean isconnect, String failure_reason_if_any);
    }

    public EnableWifi(Context context) {
        this.context = context;
        this.wifiUtils = new WifiUtils(context);
    }

    /**
     * @param security 目标网络扫描结果的加密方式 (capabilities)
     * @param hidden   是否为隐藏网络
     */
    public EnableWifi(Context context, String ssid, String password, String security, boolean hidden) {
        this(context);
        setSSidInfo(ssid, password, security, hidden);
    }

    public static void setMAXRETRY(int maxRetry) {
        MAXRETRY = maxRetry;
    }

    public WifiManager getWifiManager() {
        return wifiUtils.getWifiManager();
    }

    public void setSSidInfo(String ssid, String password, String security, boolean hidden) {
        this.ssid = ssid;
        this.password = password;
        this.security = security;
        this.hidden = hidden;
    }

    public void setWifiConnectionListener(OnWiFiConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * 在当前线程中连接并等待结果
     */
    public void execute() {
        // Saved configurations keep the SSID in double quotes, so the lookup adds them; -1 means
        // not found.
        int netId = wifiUtils.IsConfiguration("\"" + ssid + "\"");
        if (netId == -1) {
            netId = wifiUtils.addNetwork(ssid, password, security, hidden);
        }
        if (netId == -1 || !wifiUtils.ConnectWifi(netId)) {
            report(false, "can not add network " + ssid);
            return;
        }
        for (int i = 0; i < MAXRETRY; i++) {
            // Blocks up to about MAXRETRY seconds, so run it off the main thread. With MAXRETRY
            // set to 3, it checks at about 0, 1 and 2 s, then once more at about 3 s.
            if (ssid.equals(Utils.getSSid(context))) {
                report(true, ssid);
                return;
            }
            if (listener != null) {
                listener.onConnecting("waiting for " + ssid);
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                break;
            }
        }
        // This last check can still succeed; the reason string says timeout either way.
        report(ssid.equals(Utils.getSSid(context)), "timeout connecting " + ssid);
    }

    private void report(boolean connected, String reason) {
        if (listener != null) {
            listener.onWiFiConnected(connected, reason);
        }
    }
}
