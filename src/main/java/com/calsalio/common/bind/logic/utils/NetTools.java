/*
 * Static facade that returns the connected Wi-Fi name through Utils.getSSid and reports
 * availability through NetworkUtils.
 */
package com.calsalio.common.bind.logic.utils;

import android.content.Context;

import com.calsalio.common.utils.NetworkUtils;

/**
 * 网络状态
 */
public class NetTools {

    /**
     * @return 当前连接的 WiFi 名称 (SSID)
     */
    public static String getWifiName(Context context) {
        // The name comes back unquoted, or as "" when unknown or not connected.
        return Utils.getSSid(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
