package com.calsalio.ble2.ble.commom;

import com.calsalio.ble2.ble.BleModel;

import java.util.List;

/**
 * 蓝牙扫描回调
 */
public interface IBleScanListener {

    /**
     * 扫描到一个新设备
     *
     * @return true 表示需要该设备, 它会出现在 onFinnish 的结果中
     */
    boolean onFound(BleModel ble);

    /**
     * 扫描结束
     *
     * @param bles 需要的设备; 扫描失败时为 null
     */
    void onFinnish(List<BleModel> bles);
}
