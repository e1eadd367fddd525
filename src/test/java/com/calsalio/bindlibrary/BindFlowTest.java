/*
 * Drives the add-device flow through its screens, with a signed-in user whose phone reports a WiFi
 * connection to "home". next() takes the intent the application started last, checks its target,
 * builds that activity from it and keeps its controller in the static started, so helpers and
 * tests move from screen to screen. chooseProduct chains the type grid, product list, optional
 * password screen and H5 guide page to the scan screen. Tests cover WiFi, BLE, access point and QR
 * code binds, scan timeout, device selection, ending the bind-state polling and input checks. They
 * wait on the main looper with idleUntil or with passUntil, which also advances its clock.
 */
package com.calsalio.bindlibrary;

import static het.com.zm.app.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.bindlibrary.biz._BindScanActivity;
import com.calsalio.bindlibrary.model.DeviceInfoModel;
import com.calsalio.bindlibrary.qr_code.MipcaActivityCapture;
import com.calsalio.bindlibrary.ui.BindDeviceGuideActivity;
import com.calsalio.bindlibrary.ui.BindDeviceSubTypeActivity;
import com.calsalio.bindlibrary.ui.BindMainActivity;
import com.calsalio.bindlibrary.ui.BindScanActivity;
import com.calsalio.bindlibrary.ui.BindWifiActivity;
import com.calsalio.common.bind.logic.ap.tool.util.WiFiTools;
import com.calsalio.common.bind.logic.model.DeviceModel;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.UdpCore.smartlink.SmartLinkManipualtor;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import het.com.zm.MainActivity;
import het.com.zm.app.AppTestRunner;
import het.com.zm.app.TestSupport;
import standin.StandInApDevice;
import standin.StandInPurifier;
import standin.StandInServer;

/**
 * Adding a device: the type and product lists, the WiFi password screen.
 */
@RunWith(AppTestRunner.class)
public class BindFlowTest {

    /**
     * Set by chooseProduct to the address the guide page's WebView loaded last; null until
     * chooseProduct runs.
     */
    private String guideUrl;

    @Before
    public void signInOnHomeWifi() {
        TestSupport.signIn("13800000001", "bind");
        // The SSID is what the WiFi screen shows. The BSSID matches the home network that
        // softApBind puts in the scan results.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("home");
        shadowOf(wifi).setBSSID("aa:bb:cc:dd:ee:ff");
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
    }

    /** The controller of the screen next() started last. */
    private static ActivityController<?> started;

    static <T extends Activity> T next(Class<T> type) {
        // getNextStartedActivity consumes the intent, so each call moves on to the next started
        // screen; if nothing was started, the intent is null and the call fails.
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the intent passes its extras on, such as the DeviceInfoModel that the WiFi
        // screen test reads.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Only the next call replaces this, so after chooseProduct it holds the scan screen's
        // controller, which leaveWhilePolling destroys.
        started = controller;
        return controller.get();
    }

    /** The user taps "add device" on the home screen. */
    private static BindMainActivity startBind() {
        // The home screen is built only to tap its add-device button; the intent that tap starts
        // is read by next().
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(het.com.zm.R.id.main_add_device).performClick();
        return next(BindMainActivity.class);
    }

    static View item(AdapterView<?> list, int position) {
        // The adapter is asked for the row with no view to reuse, so this does not depend on which
        // children the list has laid out.
        return list.getAdapter().getView(position, null, list);
    }

    static void click(AdapterView<?> list, int position) {
        // The item click listener gets the row, position and id, as it would on a real tap.
        list.performItemClick(item(list, position), position, list.getItemIdAtPosition(position));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Adds a device as the user does: its type, its product, the router password (WiFi and AP products), then "next"
     * on the H5 guide page; returns the scan screen. The guide page's address is kept in guideUrl.
     */
    private BindScanActivity chooseProduct(BindMainActivity main, int type, int product, String password) throws Exception {
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.pull_to_refresh_grid);
        // The grid loads asynchronously. Type entries start at position 3
        // (typesThenProductsOfTheChosenType finds five entries, types at 3 and 4), so type 0 is
        // position 3 and type 1 is position 4.
        idleUntil(() -> grid.getCount() > 3);
        click(grid, 3 + type);
        AdapterView<?> list = (AdapterView<?>) next(BindDeviceSubTypeActivity.class).findViewById(com.calsalio.common.R.id.pull_to_refresh_list);
        // Product rows start at position 1, so product 0 is position 1 and product 1 is position
        // 2.
        idleUntil(() -> list.getCount() > 1);
        click(list, 1 + product);
        // A null password stands for a product without the password screen, as in the BLE test.
        if (password != null) {
            BindWifiActivity wifi = next(BindWifiActivity.class);
            ((EditText) wifi.findViewById(R.id.pswd)).setText(password);
            wifi.findViewById(R.id.main_start_bind).performClick();
        }
        WebView page = (WebView) next(BindDeviceGuideActivity.class).findViewById(R.id.bbs_webview);
        guideUrl = shadowOf(page).getLastLoadedUrl();
        ((BindDeviceGuideActivity.BindJsInteface) shadowOf(page).getJavascriptInterface("bindJavaScript")).yes();
        return next(BindScanActivity.class);
    }

    static String bottomButton(Activity scan) {
        return text(scan.getWindow().getDecorView(), R.id.bottom_btn);
    }

    @Test
    public void typesThenProductsOfTheChosenType() {
        BindMainActivity main = startBind();
        final AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.pull_to_refresh_grid);
        idleUntil(() -> grid.getCount() > 3);
        // Five entries: the three leading positions and two device types.
        assertEquals(5, grid.getCount());
        assertEquals("空气净化器", text(item(grid, 3), R.id.main_item_device_name));
        assertEquals("香薰机", text(item(grid, 4), R.id.main_item_device_name));

        click(grid, 3);
        BindDeviceSubTypeActivity products = next(BindDeviceSubTypeActivity.class);
        final AdapterView<?> list = (AdapterView<?>) products.findViewById(com.calsalio.common.R.id.pull_to_refresh_list);
        idleUntil(() -> list.getCount() > 1);
        assertEquals(3, list.getCount());
        assertEquals("空气净化器", text(products.getWindow().getDecorView(), R.id.bind_head_title));
        assertEquals("ZM-100", text(item(list, 1), R.id.device_name));
        // Position 2 is the second product of the first type, the access point one that softApBind
        // uses.
        assertEquals("ZM净化器(热点)", text(item(list, 2), R.id.device_seri_id));

        click(list, 1);
        BindWifiActivity wifi = next(BindWifiActivity.class);
        assertEquals("home", text(wifi.getWindow().getDecorView(), R.id.ssid_name));
        // The chosen product reaches the WiFi screen as a serializable extra.
        DeviceInfoModel product = (DeviceInfoModel) wifi.getIntent().getSerializableExtra("DeviceInfoModel");
        assertEquals(1, product.getProductId());
        assertEquals(7, product.getModuleId());
    }

    @Test
    public void wifiBindFromTheHomeScreen() throws Exception {
        StandInPurifier purifier = new StandInPurifier().start(0);
        try {
            // Smart-link broadcasts go to loopback at the port the purifier reports, so the
            // purifier receives them.
            SmartLinkManipualtor.setBroadcastAddress("127.0.0.1", purifier.getPort());
            // The server side of binding learns of the purifier, so the bind can succeed.
            StandInServer.get().bind.addLanDevice(purifier);
            ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
            // The device list is looked up now so it can be checked after returning to the home
            // screen.
            ListView devices = (ListView) home.get().findViewById(het.com.zm.R.id.main_device_list);
            home.get().findViewById(het.com.zm.R.id.main_add_device).performClick();
            // The home screen is paused and stopped as if covered by the bind screens; restart and
            // resume at the end let it show the new device.
            home.pause().stop();
            BindScanActivity scan = chooseProduct(next(BindMainActivity.class), 0, 0, "home-pass");
            // The guide address carries the brand, type and subtype ids of the first product of
            // the first type.
            assertTrue(guideUrl.contains("/wifiSetting/addDevice.html?deviceBrandId=1&deviceTypeId=2&deviceSubtypeId=3"));
            AdapterView<?> found = (AdapterView<?>) scan.findViewById(R.id.can_bind_device_list);
            idleUntil(() -> found.getCount() == 1);
            assertEquals(StandInPurifier.MAC, text(item(found, 0), R.id.tv_device_mac));
            scan.findViewById(R.id.bottom_bind).performClick();
            idleUntil(() -> "绑定成功".equals(bottomButton(scan)));
            // During the bind the purifier was given the server host.
            assertEquals(StandInServer.HOST, purifier.getServerIp());
            scan.findViewById(R.id.bottom_btn).performClick();
            // After success, the bottom button closes the scan screen.
            assertTrue(scan.isFinishing());
            assertEquals(StandInPurifier.MAC, DeviceManager.getInstance().getDeviceModelList().get(0).getMacAddress());

            home.restart().resume();
            idleUntil(() -> devices.getChildCount() == 1);
            assertEquals("ZM净化器", ((TextView) devices.getChildAt(0).findViewById(het.com.zm.R.id.tv_device_name)).getText().toString());
        } finally {
            purifier.stop();
        }
    }

    @Test
    public void bleBind() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is enabled so the BLE scan can start.
        shadowOf(adapter).setEnabled(true);
        BindScanActivity scan = chooseProduct(startBind(), 1, 0, null);

        BluetoothDevice device = adapter.getRemoteDevice("C0:FF:EE:00:00:01");
        shadowOf(device).setName("HET-ble-6-1");
        // The result is delivered to every registered scan callback, as a scan hit would be.
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, null, -50, 0));
        }
        // Ten seconds of looper time pass so the scan period runs out and the found list is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        AdapterView<?> found = (AdapterView<?>) scan.findViewById(R.id.can_bind_device_list);
        assertEquals(1, found.getCount());
        scan.findViewById(R.id.bottom_bind).performClick();
        // A successful GATT connection is reported after bind is tapped.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        idleUntil(() -> "绑定成功".equals(bottomButton(scan)));
        // The MAC is sent lowercased without colons: "C0:FF:EE:00:00:01" becomes "c0ffee000001".
        assertEquals("c0ffee000001", StandInServer.get().lastParams("v1/device/bind").get("mac"));
        assertEquals("3", StandInServer.get().lastParams("v1/device/bind").get("productId"));
    }

    /**
     * Scans are throttled, as on Android 9 and later: the results stay as they are and no new ones are announced
     * (Robolectric's WifiManager announces results at once, and the bind screen scans again on each announcement).
     */
    @Implements(WifiManager.class)
    public static class ShadowThrottledWifiManager extends ShadowWifiManager {
        @Implementation
        @Override
        protected boolean startScan() {
            // No scan is started, so the results set by the test stay in place.
            return false;
        }
    }

    @Test
    @Config(shadows = ShadowThrottledWifiManager.class)
    public void softApBind() throws Exception {
        softApBind(true);
    }

    /** The user leaves an access point bind while the server is asked whether the device is bound: the asking ends. */
    @Test
    @Config(shadows = ShadowThrottledWifiManager.class)
    public void leavingAnApBindWhileItsStateIsPolledEndsThePolling() throws Exception {
        softApBind(false);
    }

    /** An access point bind; a device that does not connect to the server is left while its state is polled. */
    private void softApBind(boolean connects) throws Exception {
        StandInPurifier purifier = new StandInPurifier().start(0);
        StandInApDevice apDevice = new StandInApDevice(purifier).start();
        try {
            SmartLinkManipualtor.setBroadcastAddress("127.0.0.1", purifier.getPort());
            WiFiTools.setDeviceAddress(apDevice.getAddress());
            // Only when connects is true does the server know the purifier; otherwise polling
            // never sees the device bound, and the test leaves the screen while polling.
            if (connects) {
                StandInServer.get().bind.addLanDevice(purifier);
            }
            // A WPA2 home network with the BSSID set in signInOnHomeWifi.
            BindScanActivity scan = joinTheDeviceAp(ShadowScanResult.newInstance("home", "aa:bb:cc:dd:ee:ff", "[WPA2-PSK-CCMP]", -40, 2412));
            if (!connects) {
                leaveWhilePolling(started);
                return;
            }
            passUntil(() -> "绑定成功".equals(bottomButton(scan)));
            // The access point device received the router SSID, the password typed on the password
            // screen and, from the WPA2-PSK capabilities, the security "WPA-PSK".
            assertEquals("home", apDevice.getForm().get("SSID"));
            assertEquals("home-pass", apDevice.getForm().get("Passphrase"));
            assertEquals("WPA-PSK", apDevice.getForm().get("Security"));
            assertEquals("2", StandInServer.get().lastParams("v1/device/bind").get("productId"));
        } finally {
            apDevice.stop();
            purifier.stop();
        }
    }

    /** The home network was in no scan: the bind fails instead of waiting on the device's access point. */
    @Test
    @Config(shadows = ShadowThrottledWifiManager.class)
    public void softApBindWithoutTheHomeNetworkInTheScanFails() throws Exception {
        // No networks are passed, so the only scan result is the device's access point.
        BindScanActivity scan = joinTheDeviceAp();
        // The bottom button shows the retry label once the bind has failed.
        passUntil(() -> "重新绑定".equals(bottomButton(scan)));
    }

    /** Of two device access points found, the phone joins the one the user taps. */
    @Test
    @Config(shadows = ShadowThrottledWifiManager.class)
    public void theTappedOfTwoDeviceAccessPointsIsJoined() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The location permission is granted because Android requires it for reading WiFi scan
        // results.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifiManager).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("LSConfigure_ZM01", "02:00:5a:4d:02:03", "[ESS]", -50, 2437),
                ShadowScanResult.newInstance("LSConfigure_ZM02", "02:00:5a:4d:02:04", "[ESS]", -50, 2437)));
        BindScanActivity scan = chooseProduct(startBind(), 0, 1, "home-pass");
        AdapterView<?> found = (AdapterView<?>) scan.findViewById(R.id.can_bind_device_list);
        passUntil(() -> found.getCount() == 2);
        click(found, 0);
        scan.findViewById(R.id.bottom_bind).performClick();
        // Configured networks hold their SSID in double quotes, so the expected value wraps the
        // tapped device's SSID in quotes.
        String ssid = "\"" + ((DeviceModel) found.getItemAtPosition(0)).getDeviceSsisName() + "\"";
        // Joining happens over looper time, so the test passes time until a network is configured.
        passUntil(() -> !wifiManager.getConfiguredNetworks().isEmpty());
        assertEquals(ssid, wifiManager.getConfiguredNetworks().get(0).SSID);
    }

    /**
     * Adds the AP product when a scan shows its access point and these networks, taps bind and joins the access
     * point; returns the scan screen.
     */
    private BindScanActivity joinTheDeviceAp(android.net.wifi.ScanResult... networks) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Arrays.asList is fixed size, so the results are copied into an ArrayList before the
        // device's access point is added.
        List<android.net.wifi.ScanResult> results = new ArrayList<>(Arrays.asList(networks));
        results.add(ShadowScanResult.newInstance("LSConfigure_ZM01", "02:00:5a:4d:02:03", "[ESS]", -50, 2437));
        shadowOf(wifiManager).setScanResults(results);
        BindScanActivity scan = chooseProduct(startBind(), 0, 1, "home-pass");
        AdapterView<?> found = (AdapterView<?>) scan.findViewById(R.id.can_bind_device_list);
        passUntil(() -> found.getCount() == 1);
        scan.findViewById(R.id.bottom_bind).performClick();

        // the phone joins the device's access point
        WifiInfo deviceAp = ShadowWifiInfo.newInstance();
        // The connection info is set before the broadcast, so a receiver that reads WifiManager
        // sees the device's access point.
        shadowOf(deviceAp).setSSID("LSConfigure_ZM01");
        shadowOf(wifiManager).setConnectionInfo(deviceAp);
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The broadcast reports a connected WiFi network, as the system does after a join.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, connected));
        return scan;
    }

    /** Runs the main looper, its clock going on, until the condition holds; fails after 20 s. */
    static void passUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, while each round advances the looper's clock by 100 ms;
        // the sleep gives background threads time to run.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            // The assertion fails once the 20 s deadline has passed with the condition still
            // false.
            assertTrue("condition not reached in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrCodeFromAPicture() throws Exception {
        // The 240 by 240 matrix is copied pixel by pixel into a bitmap. Native graphics mode makes
        // the bitmap hold real pixels, so the PNG can be decoded.
        BitMatrix matrix = new QRCodeWriter().encode("zm://device/2/6/1/1/3/c0ffee000002", BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // The picture is written as a PNG to the cache directory, and its file URI is later
        // returned as the picker's result.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        startBind().findViewById(R.id.bind_head_setting).performClick();
        MipcaActivityCapture capture = next(MipcaActivityCapture.class);
        capture.findViewById(jaldenix.het.zbar.library.R.id._zbar_picture).performClick();
        // The picture button must start a content pick; its intent is consumed here.
        Intent pick = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The test peeks without consuming and waits for an intent with a component, so next() can
        // then take the scan screen's intent.
        idleUntil(() -> {
            Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return started != null && started.getComponent() != null;
        });
        BindScanActivity scan = next(BindScanActivity.class);
        DeviceInfoModel device = (DeviceInfoModel) scan.getIntent().getSerializableExtra("DeviceInfoModel");
        assertEquals(6, device.getDeviceTypeId());
        assertEquals(1, device.getDeviceSubtypeId());
        assertEquals(3, device.getProductId());
        // The bind finishes without a tap on bind.
        idleUntil(() -> "绑定成功".equals(bottomButton(scan)));
        assertEquals("c0ffee000002", StandInServer.get().lastParams("v1/device/bind").get("mac"));
    }

    @Test
    public void aScanThatFindsNoDeviceInTimeFails() {
        startBind();
        DeviceInfoModel product = new DeviceInfoModel();
        product.setDeviceTypeId(2);
        product.setDeviceSubtypeId(3);
        product.setModuleId(15);
        product.setRouterPass("home-pass");
        // The scan time is set on the class, so the finally block puts back 60000 for the tests
        // after this one.
        SmartLinkManipualtor.setScanTime(1000);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindScanActivity.class).putExtra("DeviceInfoModel", product);
            BindScanActivity scan = Robolectric.buildActivity(BindScanActivity.class, intent).setup().get();
            // The tip shows the scan failure and the bottom button offers to scan again.
            idleUntil(() -> "扫描失败".equals(text(scan.getWindow().getDecorView(), R.id.bind_tips1)));
            assertEquals("重新扫描", bottomButton(scan));
            assertEquals(View.VISIBLE, scan.findViewById(R.id.bottom_btn).getVisibility());
        } finally {
            SmartLinkManipualtor.setScanTime(60000);
        }
    }

    /** Of two devices found, only the one tapped last is to be bound. */
    @Test
    @SuppressWarnings("unchecked")
    public void onlyTheLastTappedDeviceIsSelected() throws Exception {
        startBind();
        DeviceInfoModel product = new DeviceInfoModel();
        product.setModuleId(7);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindScanActivity.class).putExtra("DeviceInfoModel", product);
        BindScanActivity scan = Robolectric.buildActivity(BindScanActivity.class, intent).setup().get();
        // The test reaches the private scanList of _BindScanActivity by reflection, so two devices
        // can be listed without a scan; updateScanView then shows them.
        Field scanList = _BindScanActivity.class.getDeclaredField("scanList");
        scanList.setAccessible(true);
        for (String mac : new String[] {"0a0000000001", "0a0000000002"}) {
            DeviceModel device = new DeviceModel();
            device.setDeviceMac(mac);
            ((List<DeviceModel>) scanList.get(scan)).add(device);
        }
        scan.updateScanView();
        AdapterView<?> found = (AdapterView<?>) scan.findViewById(R.id.can_bind_device_list);
        click(found, 0);
        click(found, 1);
        // The MACs selected for binding are read after two taps.
        Set<String> selected = SmartLinkManipualtor.getInstence(null, null).getSelectSet();
        assertEquals(Collections.singleton("0a0000000002"), selected);
    }

    /** The user leaves the scan screen while the server is asked whether the device is bound: the asking ends. */
    @Test
    public void leavingWhileTheBindStateIsPolledEndsThePolling() throws Exception {
        StandInPurifier purifier = new StandInPurifier().start(0);
        try {
            SmartLinkManipualtor.setBroadcastAddress("127.0.0.1", purifier.getPort());
            BindScanActivity scan = chooseProduct(startBind(), 0, 0, "home-pass");
            AdapterView<?> found = (AdapterView<?>) scan.findViewById(R.id.can_bind_device_list);
            idleUntil(() -> found.getCount() == 1);
            scan.findViewById(R.id.bottom_bind).performClick();
            leaveWhilePolling(started);
        } finally {
            purifier.stop();
        }
    }

    /** Waits until the bind state is polled, leaves the scan screen and waits until the polling thread has ended. */
    private static void leaveWhilePolling(ActivityController<?> scan) throws Exception {
        // A one-element array lets the lambda store the thread it finds.
        Thread[] poller = new Thread[1];
        passUntil(() -> {
            // Every live thread is searched for one named "queryBind", the bind-state poller.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if ("queryBind".equals(thread.getName())) {
                    poller[0] = thread;
                }
            }
            return poller[0] != null;
        });
        // The scan screen goes through its full teardown, as when the user leaves it.
        scan.pause().stop().destroy();
        // The poller must end after the screen is destroyed, or the test fails after 20 s.
        passUntil(() -> !poller[0].isAlive());
    }

    @Test
    public void theGuidePageLeavesVolumeKeysToTheSystem() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindDeviceGuideActivity.class)
                .putExtra("DeviceInfoModel", new DeviceInfoModel());
        BindDeviceGuideActivity guide = Robolectric.buildActivity(BindDeviceGuideActivity.class, intent).setup().get();
        // false means the guide screen did not consume the volume key.
        assertFalse(guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void aPasswordWithChineseCharactersIsRefused() {
        DeviceInfoModel product = new DeviceInfoModel();
        product.setModuleId(7);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindWifiActivity.class).putExtra("DeviceInfoModel", product);
        BindWifiActivity wifi = Robolectric.buildActivity(BindWifiActivity.class, intent).setup().get();
        ((EditText) wifi.findViewById(R.id.pswd)).setText("家里wifi密码");
        wifi.findViewById(R.id.main_start_bind).performClick();
        // Running the looper lets a toast posted by the click show.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("密码不允许中文，请输入密码!", ShadowToast.getTextOfLatestToast());
        // A refused password starts no next screen.
        assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A 微连 (module 15) device from a QR code is not scanned for; leaving its screen stops a scan that never ran. */
    @Test
    public void leavingAQrCodeBindOfModule15ShowsNoError() {
        startBind();
        DeviceInfoModel product = new DeviceInfoModel();
        product.setModuleId(15);
        // The product is marked as coming from a QR code, with module 15.
        product.setQrCodeSrc(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindScanActivity.class).putExtra("DeviceInfoModel", product);
        Robolectric.buildActivity(BindScanActivity.class, intent).setup().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // Destroying the screen right after setup must show no toast.
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
