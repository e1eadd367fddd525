/*
 * Pairs a scanned BluetoothDevice with its signal strength; BleScannerHelper fills signal from the
 * scan result's RSSI.
 */
package com.calsalio.ble2.ble;

import android.bluetooth.BluetoothDevice;

/**
 * 扫描到的蓝牙设备及其信号强度
 */
public class BleModel {

    private final BluetoothDevice dev;
    private final int signal;

    public BleModel(BluetoothDevice dev, int signal) {
        this.dev = dev;
        this.signal = signal;
    }

    public BluetoothDevice getDev() {
        return dev;
    }

    public int getSignal() {
        return signal;
    }
}
