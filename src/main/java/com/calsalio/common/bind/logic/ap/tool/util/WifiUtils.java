/*
 * Wraps the system WifiManager for joining a network: turn the radio on, scan, look up saved
 * networks, add a configuration whose key setup comes from the scan capabilities, then enable it.
 * mWifiConfigurations caches the saved-network list: IsConfiguration loads it on first use, and
 * addNetwork reloads it after every add, so a later lookup sees the new entry. AddWifiConfig and
 * addNetwork take a bare SSID, and addNetwork adds the quotes; IsConfiguration compares against
 * the stored SSIDs as they are.
 */
package com.calsalio.common.bind.logic.ap.tool.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.List;

/**
 * WifiManager 的简单封装: 打开 WiFi, 扫描, 查找已保存的网络, 添加网络配置并连接
 */
public class WifiUtils {

    private final WifiManager mWifiManager;
    /**
     * Cached result of getConfiguredNetworks. It is null until first loaded, and stays null if the
     * system returns null.
     */
    private List<WifiConfiguration> mWifiConfigurations;

    public WifiUtils(Context context) {
        // Uses the application context, so the wrapper keeps no reference to the caller's
        // Activity.
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public WifiManager getWifiManager() {
        return mWifiManager;
    }

    public void WifiOpen() {
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
    }

    public void WifiStartScan() {
        mWifiManager.startScan();
    }

    public List<ScanResult> getScanResults() {
        return mWifiManager.getScanResults();
    }

    /**
     * 读取已保存的网络配置, 供 IsConfiguration 查找
     */
    public void getConfiguration() {
        mWifiConfigurations = mWifiManager.getConfiguredNetworks();
    }

    /**
     * @param ssid 带引号的 SSID
     * @return 已保存网络的 networkId, 没有时为 -1
     */
    public int IsConfiguration(String ssid) {
        // Loads the list only once. Later calls reuse the cache until getConfiguration or
        // addNetwork refreshes it.
        if (mWifiConfigurations == null) {
            getConfiguration();
        }
        if (mWifiConfigurations != null) {
            for (WifiConfiguration configuration : mWifiConfigurations) {
                // ssid.equals means a null ssid throws. Entries added by addNetwork store the SSID
                // in quotes, so Home does not match them but "Home" does.
                if (ssid.equals(configuration.SSID)) {
                    return configuration.networkId;
                }
            }
        }
        return -1;
    }

    public boolean ConnectWifi(int netId) {
        // With disableOthers set to true, the other saved networks are disabled so the system
        // tries this one.
        return mWifiManager.enableNetwork(netId, true);
    }

    /**
     * 为扫描结果中名为 ssid 的网络添加配置
     *
     * @return 新配置的 networkId, 扫描结果中没有该网络或添加失败时为 -1
     */
    public int AddWifiConfig(List<ScanResult> list, String ssid, String pwd) {
        if (list != null) {
            for (ScanResult result : list) {
                // Compares against the unquoted scan SSID. The first match wins, and its
                // capabilities decide the key type in addNetwork.
                if (result != null && ssid.equals(result.SSID)) {
                    return addNetwork(ssid, pwd, result.capabilities, false);
                }
            }
        }
        return -1;
    }

    /**
     * 以无密码方式连接该热点
     */
    public boolean isConnectNoPass(String ssid) {
        // An empty password and empty capabilities take the open-network branch in addNetwork.
        int netId = addNetwork(ssid, "", "", false);
        // Short-circuits, so a failed add (-1) is never passed to enableNetwork.
        return netId != -1 && ConnectWifi(netId);
    }

    /**
     * @param capabilities 扫描结果的加密方式, 如 "[WPA2-PSK-CCMP]"; 没有密码时按开放网络添加
     * @return 新配置的 networkId, 失败时为 -1
     */
    public int addNetwork(String ssid, String pwd, String capabilities, boolean hidden) {
        WifiConfiguration configuration = new WifiConfiguration();
        configuration.SSID = "\"" + ssid + "\"";
        configuration.hiddenSSID = hidden;
        // An empty pwd gives an open network. Capabilities containing WEP put the key in WEP slot
        // 0. Anything else, including null capabilities, gives WPA-PSK; for example
        // "[WPA2-PSK-CCMP]" with pwd abc sets preSharedKey to "abc" in quotes.
        if (TextUtils.isEmpty(pwd)) {
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (capabilities != null && capabilities.contains("WEP")) {
            configuration.wepKeys[0] = "\"" + pwd + "\"";
            configuration.wepTxKeyIndex = 0;
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            configuration.preSharedKey = "\"" + pwd + "\"";
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        int netId = mWifiManager.addNetwork(configuration);
        // Refreshes the cache even when the add failed (netId -1), so the cache matches the system
        // list.
        getConfiguration();
        return netId;
    }
}
