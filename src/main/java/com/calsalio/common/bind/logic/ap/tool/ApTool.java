/*
 * Binds a device that exposes its own Wi-Fi access point. It moves the phone onto that network,
 * sends the device the home network credentials over HTTP, then moves the phone back. init clears
 * the shared wifiConnect state, creates the static enableWifi, registers WifiReceiver and scans;
 * scan reports access points whose SSID contains filter through apCallBack. bind stores the chosen
 * SSID and connects on a worker thread; when WifiReceiver later sees that SSID connected, it waits
 * three seconds and calls doPost, whose worker thread always ends by calling backMainSSID. init
 * must run before scan or bind, and release undoes its receiver registration.
 */
package com.calsalio.common.bind.logic.ap.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calsalio.common.bind.logic.model.DeviceModel;
import com.calsalio.common.bind.logic.msg.MessageEventManager;
import com.calsalio.common.bind.logic.msg.MessgeModel;
import com.calsalio.common.bind.logic.utils.Logc;
import com.calsalio.common.bind.logic.utils.Utils;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Ap绑定工具类
 */
public class ApTool {
    /**
     * Static, so every ApTool instance shares the one created by the latest init. scan, bind and
     * connecToSSId dereference it, so they need init to have run first.
     */
    private static EnableWifi enableWifi;
    private WifiReceiver receiverWifi = new WifiReceiver();
    private Context context;
    private ApCallBack apCallBack;
    /**
     * Chosen device SSID. bind sets it, WifiReceiver compares it case-insensitively against the
     * connected SSID, and the first match clears it, so each bind leads to a single delayed
     * doPost.
     */
    private String mCurrentItemSsid;
    private WifiConnection wifiConnect=WifiConnection.getInstance();
    /**
     * Substring an SSID must contain for scan to report it as a device. setFilter replaces it,
     * which affects later scans only.
     */
    private String filter = "LSConfigure_";
    /**
     * Retry counters for bind and backMainSSID. Each is reset on success, when its retries run
     * out, and in release.
     */
    private int reconnectChildCount = 0;
    private int reconnectMainCount = 0;

    public ApTool(Context context) {
        this.context = context;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setCallBack(ApCallBack apCallBack) {
        this.apCallBack = apCallBack;
    }

    public void setMainSsisPassword(String mainSsisPassword) {
        wifiConnect.setMainSSIDPwd(mainSsisPassword);
        // Pairs the password with whatever SSID the phone is connected to now. Call this while the
        // phone is still on the home network, before bind disconnects it.
        wifiConnect.setMainSSIDDetails(wifiConnect.getconnectedSSIDname(context), mainSsisPassword, "");
    }

    public void init() {
        wifiConnect.clearSacDevices();
        enableWifi = new EnableWifi(context);
        registerWifiListener(context);
        scan();
        // Passes the SSID connected at init time to setMainSSIDDetails with empty password and
        // security strings.
        wifiConnect.setMainSSIDDetails(wifiConnect.getconnectedSSIDname(context), "", "");
    }

    /**
     * Registers the receiver for connectivity, Wi-Fi state and scan result broadcasts
     */
    private void registerWifiListener(Context context) {
        // 注册程序内部接收广播
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentfilter.addAction("android.net.conn.WIFI_STATE_CHANGED");
        intentfilter.addAction("android.net.conn.STATE_CHANGE");
        intentfilter.addAction("android.net.wifi.STATE_CHANGE");
        intentfilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        intentfilter.addAction("android.net.wifi.SCAN_RESULTS");
        // No Handler is given, so onReceive runs on the main thread; WifiReceiver rescans on every
        // one of these actions.
        context.registerReceiver(receiverWifi, intentfilter);
    }

    private void unregisterWifiListener(Context context) {
        if (receiverWifi != null && context != null) {
            context.unregisterReceiver(receiverWifi);
        }
    }

    /**
     * Pair this with one earlier init, because unregisterReceiver throws IllegalArgumentException
     * for a receiver that is not registered. Resetting the counters gives the next bind a fresh
     * retry budget.
     */
    public void release() {
        unregisterWifiListener(context);
        reconnectChildCount = 0;
        reconnectMainCount = 0;
    }

    /**
     * Scan for Access points in the range,
     * - NOTE: Only access points whose SSID contains $filter are reported as devices
     */
    public void scan() {
        // Both caches are cleared first, so SSIDs that left range are dropped; devices already
        // reported through onScanResult are reported again on every scan.
        wifiConnect.clearWifiScanResult();
        wifiConnect.clearSacDevices();
        // startScan only requests a scan. getScanResults returns the latest results the system
        // holds, which may predate this request; fresh results arrive later as a SCAN_RESULTS
        // broadcast that calls scan again.
        enableWifi.getWifiManager().startScan();
        List<ScanResult> mWifiScanResult = enableWifi.getWifiManager().getScanResults();
        if (mWifiScanResult != null) {
            // Walks the list from the last entry to the first, so devices are reported in reverse
            // order of getScanResults.
            for (int i = mWifiScanResult.size() - 1; i >= 0; i--) {
                ScanResult scanResult = mWifiScanResult.get(i);
                if (scanResult != null && !TextUtils.isEmpty(scanResult.SSID)) {
                    // Capabilities of every named network are cached by SSID. connecToSSId and
                    // doPost later look up the security type there.
                    wifiConnect.putWifiScanResultSecurity(scanResult.SSID, scanResult.capabilities);
                    // contains is case-sensitive: with the default filter, "LSConfigure_A1"
                    // matches but "lsconfigure_A1" does not.
                    if (scanResult.SSID.contains(filter)) {
                        wifiConnect.addSacDevices(scanResult.SSID);
                        //回调信息
                        if (apCallBack != null) {
                            DeviceModel deviceModel = new DeviceModel();
                            deviceModel.setDeviceSsisName(scanResult.SSID);
                            deviceModel.setDeviceMac(scanResult.BSSID);
                            apCallBack.onScanResult(deviceModel);
                        }
                    }

                }
            }
        }
    }

    /**
     * Bind产品
     */
    public void bind(final String ssid) {
        // Stored before connecting so WifiReceiver can tell when the phone has joined this SSID
        // and then call doPost.
        mCurrentItemSsid = ssid;
        enableWifi.getWifiManager().disconnect();
        // connecToSSId runs on this worker thread, so onInit and its one-second sleep run here.
        // The success and failure callbacks arrive later on the main thread, five seconds after
        // EnableWifi reports through onWiFiConnected.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Device access points are joined with an empty passkey.
                connecToSSId(ssid, "", new OnNetworkChangeListener() {
                    @Override
                    public void onInit() {
                        //将要连接产品
                        tips(MessageEventManager.getMessge(1048595));
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onConnectSucess(String data) {
                        tips(MessageEventManager.getMessge(1048596));
                        System.out.println(ssid + " is connected");
                        reconnectChildCount = 0;
                    }

                    @Override
                    public void onConnectFailed(String error) {
                        tips(MessageEventManager.getMessge(1048597));
                        // Retries while the counter is 0 through 5. Failures one to six each start
                        // another bind; the seventh failure resets the counter and reports
                        // onFailed, giving seven attempts in all.
                        if (reconnectChildCount <= 5) {
                            reconnectChildCount++;
                            // This retry runs on the main thread and starts a fresh worker thread;
                            // it also sets mCurrentItemSsid again.
                            bind(ssid);
                        } else {
                            reconnectChildCount = 0;
                            if (apCallBack != null) {
                                apCallBack.onFailed("onConnectFailed:" + error);
                            }
                        }
                    }
                });
            }
        }, "bind");
        t.start();
    }

    /**
     * 消息提示
     */
    public void tips(MessgeModel messgeModel) {
        // Messages are dropped when no callback is set.
        if (apCallBack != null) {
            apCallBack.onConnecting(messgeModel);
        }
    }

    /**
     * Reconnects to the home SSID once configuration is done
     */
    private void backMainSSID() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Uses the stored main SSID and password; both must be non-null because
                // connecToSSId trims them.
                connecToSSId(wifiConnect.getMainSSID(), wifiConnect.getMainSSIDPwd(), new OnNetworkChangeListener() {
                    @Override
                    public void onInit() {
                        tips(MessageEventManager.getMessge(1048595, wifiConnect.getMainSSID()));
                        System.err.println("onInit ready to switch main ssid: " + wifiConnect.getMainSSID());
                    }

                    @Override
                    public void onConnectSucess(String data) {
                        tips(MessageEventManager.getMessge(1048612, data));
                        System.err.println("backMainSSID onConnectSucess " + data);
                        reconnectMainCount = 0;
                    }

                    @Override
                    public void onConnectFailed(String error) {
                        tips(MessageEventManager.getMessge(1048612, error));
                        System.err.println("onConnectFailed: " + error);
                        // Same budget as bind, tracked by its own counter: seven attempts before
                        // onFailed.
                        if (reconnectMainCount <= 5) {
                            reconnectMainCount++;
                            backMainSSID();
                        } else {
                            reconnectMainCount = 0;
                            if (apCallBack != null) {
                                apCallBack.onFailed("onConnectFailed:" + error);
                            }
                        }
                    }
                });
            }
        }, "backMainSSID");
        t.start();
    }

    /**
     * 设备连接
     */
    private void connecToSSId(final String ssid, String passkey, final OnNetworkChangeListener listener) {
        // onInit runs synchronously on the caller's thread before the disconnect, so a sleep there
        // delays the whole attempt.
        if (listener != null) listener.onInit();
        enableWifi.getWifiManager().disconnect();

        // ssid and passkey must be non-null because both are trimmed. Security comes from the
        // cache that scan fills, keyed by the trimmed SSID.
        EnableWifi wifiEnabler = new EnableWifi(context,
                ssid.trim(), passkey.trim(),
                wifiConnect.getWifiScanResutSecurity(ssid.trim()),
                true);

        int MAXRETRY = 3;
        // MAXRETRY goes through a static setter, so it applies to every EnableWifi, not just
        // wifiEnabler.
        EnableWifi.setMAXRETRY(MAXRETRY);
        wifiEnabler.setSSidInfo(ssid.trim(), passkey.trim(), wifiConnect.getWifiScanResutSecurity(ssid.trim()), true);
        wifiEnabler.setWifiConnectionListener(new EnableWifi.OnWiFiConnectionListener() {
            @Override
            public void onConnecting(String failure_reason_if_any) {
                tips(MessageEventManager.getMessge(1048612, failure_reason_if_any));
            }

            @Override
            public void onWiFiConnected(final boolean isconnect, final String failure_reason_if_any) {
                // Results reach listener on the main thread five seconds later, whichever thread
                // EnableWifi reports from.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isconnect) {
                            if (listener != null) listener.onConnectSucess(failure_reason_if_any);
                        } else {
                            if (listener != null)
                                listener.onConnectFailed("Failure : Connection to " + ssid + "Reason : " + failure_reason_if_any);
                        }
                    }
                }, 5000);
            }
        });
        // The attempt starts only here, after the listener is attached.
        wifiEnabler.execute();
    }

    /**
     * Posts the home network credentials to the device AP
     */
    private void doPost() {
        // The security string cached for the main SSID is converted by getSSIDForSending and
        // stored with setMainSSIDSec before the post thread reads it back.
        String security = wifiConnect.getSSIDForSending(wifiConnect.getWifiScanResutSecurity(wifiConnect.getMainSSID()));
        System.out.println("============doPost  " + security + "  " + Utils.getSSid(context));
        wifiConnect.setMainSSIDSec(security);

        long i = Math.round(Math.random() * 100000);
        final String hotspotName = "HET-" + i;
        // The HTTP exchange runs on its own thread, because doPost is called from a main-thread
        // Handler.
        Thread sendPostThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String curSsid = Utils.getSSid(context);
                System.out.println("Please wait,Posting To Data");
                String mURLLink = "http://192.168.43.1:80/goform/HandleSACConfiguration";
                try {
                    Logc.e("当前连接路由器ssid ：" + curSsid);
                    URL url = new URL(mURLLink);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    // Connect and read each wait up to 60 seconds, so a silent device can hold
                    // this thread for about two minutes before the catch block runs.
                    conn.setConnectTimeout(60000);
                    conn.setReadTimeout(60000);

                    //create the parameter
                    Map<String, Object> linkedHashMap = new LinkedHashMap<>();
                    // LinkedHashMap keeps insertion order, so fields are sent as data, SSID,
                    // Passphrase, Security, Devicename.
                    linkedHashMap.put("data", "");
                    linkedHashMap.put("SSID", wifiConnect.getMainSSID());
                    linkedHashMap.put("Passphrase", wifiConnect.getMainSSIDPwd());
                    linkedHashMap.put("Security", wifiConnect.getMainSSIDSec());
                    linkedHashMap.put("Devicename", "");

                    //create the string for postcredentials variables along with their values to be send to server
                    StringBuilder postData = new StringBuilder();
                    // Builds a form-encoded body. With SSID "Home Net" and passphrase "a&b" it
                    // yields data=&SSID=Home+Net&Passphrase=a%26b&Security=…&Devicename=, because
                    // URLEncoder turns a space into + and & into %26.
                    for (Map.Entry<String, Object> param : linkedHashMap.entrySet()) {
                        if (postData.length() != 0) postData.append('&');
                        postData.append(URLEncoder.encode(param.getKey(), "UTF-8"));
                        postData.append('=');
                        postData.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                    }
                    String urlParameters = postData.toString();
                    System.err.println(curSsid + " Post SSID :" + wifiConnect.getMainSSID());

                    //now connecting to server
                    conn.setDoOutput(true);
                    // Writing the body commits the request. The post is marked done as soon as the
                    // body is written, before any response is read.
                    OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                    wr.write(urlParameters);
                    wr.flush();
                    wr.close();
                    wifiConnect.setmSACDevicePostDone(true);

                    // getResponseCode waits for the device's reply. Only 200 counts as success,
                    // and nothing is reported when apCallBack is null.
                    int responseCode = conn.getResponseCode();
                    if (apCallBack != null)
                        if (responseCode == 200) {
                            //发送成功
                            tips(MessageEventManager.getMessge(1048598));
                            // Pauses one second between the success message and onComplete.
                            Thread.sleep(1000);
                            apCallBack.onComplete();
                        } else {
                            //发送失败
                            tips(MessageEventManager.getMessge(1048599, responseCode));
                            apCallBack.onFailed("responseCode:" + responseCode);
                        }
                    System.err.println("\nSending 'POST' request to URL : " + url);
                    System.err.println("Post SSID : " + wifiConnect.getMainSSID());
                    System.err.println("Response Code : " + responseCode);
                    wifiConnect.setmSACDevicePostDone(true);
                } catch (Exception e) {
                    // Any failure, including a timeout or an interrupted sleep, clears the
                    // post-done flag yet still reports onComplete rather than onFailed.
                    wifiConnect.setmSACDevicePostDone(false);
                    e.printStackTrace();
                    System.err.println("sendPostRunnable.Exception:" + e.getMessage());
                    if (apCallBack != null) {
                        //发送可能成功
                        apCallBack.onComplete();
                    }

                } finally {
                    // Runs after success, HTTP error or exception alike, so the phone always heads
                    // back to the main network.
                    backMainSSID();
                }
            }
        }
        );
        sendPostThread.start();
    }

    /**
     * WifiReceiver
     */
    public class WifiReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every registered broadcast triggers a full rescan, including SCAN_RESULTS, which is
            // how fresh results reach apCallBack.
            scan();
            // Only the network-state action carries EXTRA_NETWORK_INFO, so the rest of the method
            // handles just that broadcast.
            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                NetworkInfo.State state = networkInfo.getState();
                if (state.equals(NetworkInfo.State.CONNECTED)) {
                    String current = Utils.getSSid(ApTool.this.context);
                    System.out.println("sssss.wifi connected...current: " + current + " || select:" + mCurrentItemSsid);
                    // Both names must be non-empty and equal ignoring case. Clearing
                    // mCurrentItemSsid first stops later CONNECTED broadcasts for the same network
                    // from posting again.
                    if (!TextUtils.isEmpty(mCurrentItemSsid) && !TextUtils.isEmpty(current) && mCurrentItemSsid.equalsIgnoreCase(current)) {
                        mCurrentItemSsid = null;
                        // new Handler() binds to the main looper here because onReceive runs on
                        // the main thread.
                        new Handler().postDelayed(new Runnable() {//延时等待wifi连接成功
                            @Override
                            public void run() {
                                doPost();
                            }
                        }, 3000);
                    }
                }
            }
        }

    }

    /**
     * Connection call back to the UI.
     */
    public interface OnNetworkChangeListener {
        /**
         * Called synchronously at the start of connecToSSId, on the thread that called it.
         */
        void onInit();

        /**
         * Called on the main thread five seconds after a successful attempt, with EnableWifi's
         * reason text.
         */
        void onConnectSucess(String data);

        /**
         * Called on the main thread five seconds after a failed attempt; bind and backMainSSID
         * retry from here.
         */
        void onConnectFailed(String error);
    }

    /**
     * T is DeviceModel for the scan results ApTool produces. onComplete follows a 200 reply or a
     * failed post; onFailed follows any other status or exhausted connection retries.
     */
    public interface ApCallBack<T> {
        //正在连接设备AP
        void onConnecting(MessgeModel messgeModel);

        //扫描结果
        void onScanResult(T data);

        //绑定失败
        void onFailed(String error);

        //绑定完成
        void onComplete();
    }

}
