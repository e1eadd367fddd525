/*
 * Opens a GATT connection to the device in a BleModel, using the application context, and maps
 * state changes onto three listener outcomes. The connected flag separates a link that drops after
 * success from an attempt that fails.
 */
package com.calsalio.ble2.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;

import com.calsalio.ble2.ble.commom.IBleConnectListener;
import com.calsalio.common.AppContext;

/**
 * 与一个蓝牙设备的 GATT 连接
 */
public class BleDevice {

    private final BleModel bleModel;
    private BluetoothGatt gatt;
    private boolean connected;

    public BleDevice(BleModel bleModel) {
        this.bleModel = bleModel;
    }

    public void connect(final IBleConnectListener listener) {
        gatt = bleModel.getDev().connectGatt(AppContext.getInstance().getAppContext(), false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    // Ignores a repeated connected report, so onConnectSuc fires once per
                    // connection.
                    if (!connected) {
                        connected = true;
                        listener.onConnectSuc();
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                    // If it was connected, losing the link reports onDisConnect and leaves the
                    // gatt open for disConnect() to close. If it never connected, the gatt is
                    // closed here and onConnectFail is reported.
                    if (connected) {
                        connected = false;
                        listener.onDisConnect();
                    } else {
                        gatt.close();
                        listener.onConnectFail();
                    }
                }
            }
        });
    }

    public void disConnect() {
        // Does nothing before connect(), since gatt is still null.
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
    }
}
