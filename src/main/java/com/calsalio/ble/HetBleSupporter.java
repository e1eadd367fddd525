/*
 * Lazily created singleton that reports whether the device has a Bluetooth adapter and whether
 * that adapter is switched on.
 */
package com.calsalio.ble;

import android.bluetooth.BluetoothAdapter;

/**
 * 本机蓝牙是否可用
 */
public class HetBleSupporter {

    private static HetBleSupporter instance;

    public static synchronized HetBleSupporter supporter() {
        if (instance == null) {
            instance = new HetBleSupporter();
        }
        return instance;
    }

    /**
     * @return 本机有蓝牙
     */
    public boolean isSupportBle() {
        // getDefaultAdapter returns null when the hardware has no Bluetooth.
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    /**
     * @return 蓝牙已打开
     */
    public boolean isBleEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Checks for null first, so a device without Bluetooth reports disabled instead of
        // throwing.
        return adapter != null && adapter.isEnabled();
    }
}
