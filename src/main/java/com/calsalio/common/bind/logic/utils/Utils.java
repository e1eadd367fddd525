/*
 * Static helpers for binding. They read the connected Wi-Fi from WifiManager, strip the quotes
 * around its SSID, match advertised names against a rule pattern and check digit-only strings.
 * BleDebug is a mutable global flag that any caller can change.
 */
package com.calsalio.common.bind.logic.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.calsalio.common.utils.StringUtils;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 绑定流程用到的工具: 当前 WiFi, 蓝牙广播名匹配, 数字判断
 */
public class Utils {

    /**
     * 蓝牙跑马测试: 为 true 时任何产品都按蓝牙设备绑定
     */
    public static boolean BleDebug = false;

    private static WifiInfo getWifiInfo(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A missing Wi-Fi service yields null, which both callers below treat as not connected.
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }

    /**
     * @return 当前连接的 WiFi 名称, 去掉系统加的引号; 没有连接时为 ""
     */
    public static String getSSid(Context context) {
        WifiInfo info = getWifiInfo(context);
        String ssid = info == null ? null : info.getSSID();
        // A null info, a null SSID and the platform's unknown-SSID marker all map to "".
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        // The length check stops a lone quote character, which both starts and ends with a quote,
        // from reaching substring(1, 0). A value such as "Home" in quotes becomes Home.
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * @return 当前连接的路由器 MAC (BSSID), 用作保存密码的键
     */
    public static String getSSidMacAddr(Context context) {
        WifiInfo info = getWifiInfo(context);
        // Null when the Wi-Fi service or the connection info is missing.
        return info == null ? null : info.getBSSID();
    }

    /**
     * 广播名是否符合规则中的 pattern (正则, 不分大小写)
     */
    public static boolean isEquals(String name, String pattern) {
        if (name == null) {
            return false;
        }
        try {
            // matches() needs the pattern to cover the whole name, so pattern abc fails on abc123
            // but abc.* passes, ignoring case.
            return Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(name).matches();
        } catch (PatternSyntaxException e) {
            // An invalid regex falls back to a case-insensitive literal comparison.
            return name.equalsIgnoreCase(pattern);
        }
    }

    public static boolean isNum(String str) {
        // Needs at least one ASCII digit and nothing else, so "", -1 and 1.5 all give false.
        return str != null && str.matches("\\d+");
    }

    public static String toHexStrings(byte[] bytes) {
        return StringUtils.toHexString(bytes);
    }
}
