/*
 * Switches the phone's Bluetooth on for a direct connection, and on release switches it off again
 * only if this instance switched it on.
 */
package com.calsalio.device.biz;

import android.bluetooth.BluetoothAdapter;

/**
 * 蓝牙直连: 初始化时打开手机蓝牙, 释放时关闭由这里打开的蓝牙
 */
public class BluetoothManager {
    private BluetoothAdapter mAdapter;
    //蓝牙是否由这里打开
    private boolean mEnabledHere;

    /**
     * @return 手机是否有蓝牙
     */
    public boolean initBlueTooth() {
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mAdapter == null) {
            return false;
        }
        if (!mAdapter.isEnabled()) {
            // If enable() fails, the flag stays false, so release leaves Bluetooth alone.
            mEnabledHere = mAdapter.enable();
        }
        return true;
    }

    public void disInitBlueTooth() {
        if (mAdapter != null && mEnabledHere) {
            mAdapter.disable();
            mEnabledHere = false;
        }
    }
}
