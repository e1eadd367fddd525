/*
 * Runs a Wi-Fi provisioning flow for a device hotspot. Scanning finds hotspots whose SSID contains
 * a filter string and reports them through ApTool.ApCallBack. bind joins one of them. Once the
 * broadcast receiver sees that hotspot connected, the code posts the main router's SSID,
 * passphrase and security type to the device's configuration page, then reconnects to the main
 * router. The instance holds the shared state for this flow: the caller's main SSID and password,
 * the latest scan results, the matched router ScanResult, the pending device SSID and bindStep.
 * init must run before scan or connect, and scans, connects and the POST each run on new threads.
 */
package com.calsalio.common.bind.logic.ap.tool.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.calsalio.common.bind.logic.ap.tool.ApTool;
import com.calsalio.common.bind.logic.model.DeviceModel;
import com.calsalio.common.bind.logic.msg.MessageEventManager;
import com.calsalio.common.bind.logic.msg.MessgeModel;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WiFiTools {

    /**
     * 设备热点上配置页的地址 (主机:端口)
     */
    private static String deviceAddress = "192.168.43.1:80";

    public static void setDeviceAddress(String address) {
        deviceAddress = address;
    }

    private Context context;
    private WifiUtils mWifiUtils;
    /**
     * Matched case-sensitively with String.contains, so "LSConfigure_A1B2" matches and
     * "lsconfigure_a1b2" does not.
     */
    private String filter = "LSConfigure_";//过滤id
    private WifiReceiver receiverWifi = new WifiReceiver();
    /**
     * Set by a scan whose entry equals mainSsid ignoring case; doPost fails at once while this is
     * still null, so a scan must have seen the router after setMainSsid.
     */
    private ScanResult mainScanResult;
    /**
     * Replaced wholesale by each scan thread; connect hands it to AddWifiConfig when a password is
     * given.
     */
    private List<ScanResult> list = new ArrayList<>();
    private String mainSsid, ssidpasswrod;//主机名名称和密码
    private ScanResult apScanResult;
    /**
     * Set by bind and cleared when the receiver sees this SSID connected, so one bind schedules at
     * most one POST.
     */
    private String mCurrentItemSsid;
    /**
     * bind sets 1, the delayed doPost step sets 2, and the receiver resets it to 0 on the next
     * return to a network, which is what arms the 60-second failure timer.
     */
    private int bindStep = 0;//0:停止状态  1：开始给设备发送ssid和密码   2：结束阶段，恢复初始ssid状态
    private ApTool.ApCallBack apCallBack;
    /**
     * Bound to the main looper, so delay runs on the UI thread whichever thread posts it.
     */
    private Handler handdler = new Handler(Looper.getMainLooper());

    /**
     * Posted 60 seconds after the phone returns to a network during a bind; unless removeDelay
     * cancels it first, message 1048615 goes out both as a tip and through onFailed.
     */
    private Runnable delay = new Runnable() {
        @Override
        public void run() {
            MessgeModel tips = MessageEventManager.getMessge(1048615);
            tips(tips);
            if (apCallBack != null)
                apCallBack.onFailed(tips.getMessage());
        }
    };


    public WiFiTools(Context context) {
        this.context = context;
    }

    public void init() {
        // Created before the receiver is registered and before the scan, because both lead to scan
        // threads that call mWifiUtils.
        mWifiUtils = new WifiUtils(context);
        registerWifiListener(context);
        scan();
        bindStep = 0;
    }

    private void registerWifiListener(Context context) {
        // 注册Wifi状态监听器
        IntentFilter intentfilter = new IntentFilter();

        intentfilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentfilter.addAction("android.net.conn.WIFI_STATE_CHANGED");
        intentfilter.addAction("android.net.conn.STATE_CHANGE");
        intentfilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentfilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentfilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);

        // Android throws IllegalArgumentException when unregistering a receiver that isn't
        // registered, so release must pair with one earlier init.
        context.registerReceiver(receiverWifi, intentfilter);

    }

    //注销
    private void unregisterWifiListener(Context context) {
        //注销广播
        if (receiverWifi != null && context != null) {
            context.unregisterReceiver(receiverWifi);
        }
    }

    //1.释放监听器
    public void release() {
        //注销广播
        unregisterWifiListener(context);
    }

    /**
     * Every broadcast it receives starts a fresh scan thread; only NETWORK_STATE_CHANGED_ACTION
     * with a CONNECTED state drives the bind flow.
     */
    public class WifiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context c, Intent intent) {
            scan();
            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
                    String ssid = getSSid(context);
                    System.out.println("sssss.wifi connected...current: " + ssid + " || select:" + mCurrentItemSsid);

                    // With no device SSID pending, any connection with a non-empty SSID counts as
                    // the return to the main router; that SSID is not compared with mainSsid.
                    if (TextUtils.isEmpty(mCurrentItemSsid) || TextUtils.isEmpty(ssid)) {
                        // 已回到主路由器
                        if (!TextUtils.isEmpty(mainSsid) && !TextUtils.isEmpty(ssid)) {
                            tips(MessageEventManager.getMessge(1048596, mainSsid));

                            // Only true after a bind, so ordinary reconnections do not arm the
                            // failure timer.
                            if (bindStep > 0) {
                                bindStep = 0;
                                handdler.postDelayed(delay, 60000);
                            }

                        }

                    } else {
                        // 已连上设备热点，稍等后发送ssid和密码
                        if (mCurrentItemSsid.equalsIgnoreCase(ssid)) {
                            // Cleared before scheduling, so repeated CONNECTED broadcasts for the
                            // same hotspot do not queue a second doPost.
                            mCurrentItemSsid = null;
                            tips(MessageEventManager.getMessge(1048613));
                            // The Handler binds to the looper of the thread running onReceive; the
                            // 3-second wait lets the hotspot link settle before the HTTP request.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    doPost();
                                    // doPost only starts the POST thread, so this runs before the
                                    // request has finished.
                                    bindStep = 2;
                                }
                            }, 3000);

                        }
                    }

                }

            }
        }
    }

    public void scan() {
        System.out.println("scan...");
        startScan();

    }

    /**
     * The 3-second sleep keeps this off the main thread; results are read after that fixed wait,
     * not on a scan-complete broadcast.
     */
    private void startScan() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mWifiUtils.WifiOpen();
                mWifiUtils.WifiStartScan();

                try {
                    Thread.sleep(3000); //扫描的时候要停一停
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Each scan thread reads its own results; the field only keeps the latest for connect.
                List<ScanResult> list = mWifiUtils.getScanResults();
                WiFiTools.this.list = list;

                mWifiUtils.getConfiguration();
                if (list != null) {
                    // Walking backwards means the lowest index wins when several entries match:
                    // matches at indexes 0 and 2 assign 2 first, then 0. Each matching hotspot is
                    // reported again on every scan, and onScanResult is called on this background
                    // thread.
                    for (int i = list.size() - 1; i >= 0; i--) {
                        ScanResult result = list.get(i);
                        if (result == null || TextUtils.isEmpty(result.SSID))
                            continue;
                        if (!TextUtils.isEmpty(mainSsid) && mainSsid.equalsIgnoreCase(result.SSID)) {
                            mainScanResult = result;
                        }
                        if (result.SSID.contains(filter)) {
                            apScanResult = result;

                            if (apCallBack != null) {
                                DeviceModel deviceModel = new DeviceModel();
                                deviceModel.setDeviceSsisName(result.SSID);
                                deviceModel.setDeviceMac(result.BSSID);
                                deviceModel.setScanResult(result);

                                apCallBack.onScanResult(deviceModel);
                            }


                        }

                    }
                }
            }
        }).start();
    }

    /**
     * @param password 为空时：使用已保存的该ssid配置连接，没有配置则按无密码方式连接
     *                 不为空时：根据ssid和password创建一个连接配置并连接
     */

    public void connect(final String ssid, final String password) {
        if (TextUtils.isEmpty(ssid))
            return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                System.out.println("connnecting " + ssid);
                // Saved Wi-Fi configurations store SSIDs in double quotes, hence the wrapping; -1
                // means no saved configuration.
                int id = mWifiUtils.IsConfiguration("\"" + ssid
                        + "\"");
                System.out.println("ListOnItemClickListener " + String
                        .valueOf(id));
                int netId;
                if (TextUtils.isEmpty(password)) {
                    if (id != -1) {
                        if (mWifiUtils.ConnectWifi(id)) {
                            tips(MessageEventManager.getMessge(1048600, ssid));

                            System.out.println("正在连接:" + ssid);
                        }
                    } else {
                        // With no saved configuration and no password, it tries to join as an open
                        // network and sends a tip only if that call returns true.
                        if (mWifiUtils.isConnectNoPass(ssid)) {
                            tips(MessageEventManager.getMessge(1048600, ssid));
                            return;
                        }
                    }
                } else if (!TextUtils.isEmpty(password)) {
                    // Builds a configuration from the latest scan list; -1 means none was created
                    // and is reported as message 1048591.
                    netId = mWifiUtils.AddWifiConfig(list, ssid,
                            password);

                    Log.i("WifiPswDialog", String
                            .valueOf(netId));

                    if (netId != -1) {
                        mWifiUtils.getConfiguration();
                        if (mWifiUtils.ConnectWifi(netId)) {
                            tips(MessageEventManager.getMessge(1048600, ssid));
                            System.out.println("正在连接:" + ssid);
                        }
                    } else {
                        tips(MessageEventManager.getMessge(1048591));
                    }
                } else {
                    tips(MessageEventManager.getMessge(1048601));
                }
            }
        }).start();
    }


    public String getSecurity(String string) {

        // Checks WEP before WPA: "[WPA2-PSK-CCMP][ESS]" gives "WPA-PSK", "[ESS]" gives "NONE", and
        // null gives "".
        if (string == null)
            return "";
        if (string.contains("WEP"))
            return "WEP";
        if (string.contains("WPA"))
            return "WPA-PSK";
        return "NONE";
    }


    private void doPost() {

        // Without the router's ScanResult the security type cannot be derived, so it reports
        // failure and goes straight back to the main router.
        if (mainScanResult == null) {
            System.err.println("scanResult is null");
            if (apCallBack != null)
                apCallBack.onFailed("scanResult is null");
            backMainSSID();
            return;
        }

        final String security = getSecurity(mainScanResult.capabilities);

        System.out.println("============doPost  " + security + "  " + getSSid(context));

        new Thread(new Runnable() {
            public void run() {
                final String curSsid = getSSid(context);
                System.out.println("Please wait,Posting To Data");
                String mURLLink = "http://" + deviceAddress + "/goform/HandleSACConfiguration";

                try {
                    System.out.println("当前连接路由器ssid ：" + curSsid);
                    URL url = new URL(mURLLink);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    //设置请求方式
                    conn.setRequestMethod("POST");
                    //设置超时，获取数据太长的话，可以适当加长设置
                    conn.setConnectTimeout(60000); //设置连接超时时间
                    conn.setReadTimeout(60000);    //设置读取超时时间


                    // LinkedHashMap keeps insertion order, so the body reads
                    // data=&SSID=…&Passphrase=…&Security=…&Devicename=; an SSID of "Home Net" is
                    // encoded as SSID=Home+Net.
                    Map<String, Object> params = new LinkedHashMap<String, Object>();
                    params.put("data", "");
                    params.put("SSID", mainScanResult.SSID);
                    params.put("Passphrase", ssidpasswrod);
                    params.put("Security", security);
                    params.put("Devicename", "");

                    StringBuilder postData = new StringBuilder();
                    for (Map.Entry<String, Object> param : params.entrySet()) {
                        if (postData.length() != 0) postData.append('&');
                        postData.append(URLEncoder.encode(param.getKey(), "UTF-8"));
                        postData.append('=');
                        postData.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                    }
                    String urlParameters = postData.toString();
                    // 日志中不输出密码
                    String safeParameters = urlParameters.replaceAll("Passphrase=[^&]*", "Passphrase=***");
                    System.err.println(curSsid + " Post parameters :" + safeParameters);
                    tips(MessageEventManager.getMessge(1048608));

                    conn.setDoOutput(true);
                    OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                    wr.write(urlParameters);
                    wr.flush();
                    wr.close();

                    // Sends the body and waits up to the read timeout; only 200 counts as success,
                    // and with no callback set the outcome is only logged.
                    int responseCode = conn.getResponseCode();
                    if (apCallBack != null)
                        if (responseCode == 200) {
                            tips(MessageEventManager.getMessge(1048609));
                            apCallBack.onComplete();
                        } else {
                            tips(MessageEventManager.getMessge(1048610, responseCode));

                            apCallBack.onFailed("responseCode:" + responseCode);
                        }

                    System.err.println("\nSending 'POST' request to URL : " + url);
                    System.err.println("Post parameters : " + safeParameters);
                    System.err.println("Response Code : " + responseCode);

                } catch (Exception e) {
                    // An exception reaches the caller only as tip 1048611, never through onFailed.
                    e.printStackTrace();
                    System.err.println("sendPostRunnable.Exception:" + e.getMessage());
                    tips(MessageEventManager.getMessge(1048611, e.getMessage()));
                } finally {
                    // Runs after success, error or exception, and the reconnection then triggers
                    // the receiver's return-to-router branch.
                    backMainSSID();

                }
            }
        }).start();

    }

    private void backMainSSID() {
        // An empty stored password makes connect use a saved configuration or join as an open
        // network.
        connect(mainSsid, ssidpasswrod);
    }

    public void bind(String ssid) {
        // Set before connect so the receiver can recognise the hotspot when it connects; the empty
        // password makes connect use a saved configuration or join as an open network.
        mCurrentItemSsid = ssid;
        connect(ssid, "");
        bindStep = 1;

    }


    public void setMainSsid(String mainSsid) {
        this.mainSsid = mainSsid;
    }

    public void setMainSsisPassword(String ssidpasswrod) {
        this.ssidpasswrod = ssidpasswrod;
    }

    public void setApCallBack(ApTool.ApCallBack apCallBack) {
        this.apCallBack = apCallBack;
    }


    public void setFilter(String filter) {
        this.filter = filter;
    }

    /**
     * Does nothing without a callback, and may be called from background threads.
     */
    public void tips(MessgeModel messge) {
        if (apCallBack != null)
            apCallBack.onConnecting(messge);
    }

    /**
     * Cancels the pending 60-second failure report; the success path in doPost does not cancel it.
     */
    public void removeDelay() {
        if (handdler != null && delay != null)
            handdler.removeCallbacks(delay);
    }

    public static String getSSid(Context ctx) {
        WifiManager mWifiManager = (WifiManager) ctx
                .getSystemService(Context.WIFI_SERVICE);
        if (mWifiManager == null) return "";
        WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
        if (mWifiInfo == null) return "";
        if (mWifiInfo.getSSID() == null) return "";
        String ssid = mWifiInfo.getSSID();
        // 去掉系统返回的ssid两侧的引号
        if (Build.VERSION.SDK_INT > 16) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

}
