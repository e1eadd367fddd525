/*
 * Outcomes that BleDevice reports for one GATT connection.
 */
package com.calsalio.ble2.ble.commom;

/**
 * 蓝牙连接回调
 */
public interface IBleConnectListener {

    void onConnectSuc();

    void onConnectFail();

    /**
     * 连接成功后断开
     */
    void onDisConnect();
}
