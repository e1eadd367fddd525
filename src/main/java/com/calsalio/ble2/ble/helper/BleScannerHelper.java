/*
 * Runs a timed BLE scan. Each startScan call gets its own callback, seen set and result list. Each
 * new device goes once to onFound, and the ones it accepts are kept. After timeOut ms the scan
 * stops and those devices go to onFinnish. If the scan fails, the timer is cancelled and null is
 * reported instead.
 */
package com.calsalio.ble2.ble.helper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.ble2.ble.BleModel;
import com.calsalio.ble2.ble.commom.IBleScanListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * BLE 扫描: 每个设备只报一次 onFound, 到时间后停止扫描并报 onFinnish
 */
public class BleScannerHelper {

    private static BleScannerHelper instance;
    /**
     * Bound to the main looper, so the timeout's stopScan and onFinnish run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized BleScannerHelper helper() {
        if (instance == null) {
            instance = new BleScannerHelper();
        }
        return instance;
    }

    /**
     * @param timeOut 扫描时长 (毫秒)
     */
    public void startScan(final IBleScanListener listener, int timeOut) {
        // Needs Bluetooth present and switched on; getBluetoothLeScanner returns null while
        // Bluetooth is off.
        final BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        final List<BleModel> found = new ArrayList<BleModel>();
        final Set<String> seen = new HashSet<String>();
        final ScanCallback callback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                BluetoothDevice device = result.getDevice();
                // Set.add returns false for an address already seen, so later results for the same
                // device, even with a new RSSI, are dropped.
                if (seen.add(device.getAddress())) {
                    BleModel ble = new BleModel(device, result.getRssi());
                    if (listener.onFound(ble)) {
                        found.add(ble);
                    }
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                // The callback is also the token of the pending timeout, so removing it here stops
                // onFinnish from being called a second time.
                handler.removeCallbacksAndMessages(this);
                listener.onFinnish(null);
            }
        };
        scanner.startScan(callback);
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                scanner.stopScan(callback);
                // The live list is passed, in the order the devices were found.
                listener.onFinnish(found);
            }
        }, callback, android.os.SystemClock.uptimeMillis() + timeOut);
    }
}
