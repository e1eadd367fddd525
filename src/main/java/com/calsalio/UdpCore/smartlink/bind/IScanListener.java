package com.calsalio.UdpCore.smartlink.bind;

import com.calsalio.wifi.common.model.DeviceModel;

/**
 * 新设备扫描的回调 (在扫描线程上)
 */
public interface IScanListener {

    /**
     * 每台新设备在一次扫描中只报一次
     */
    void onFind(DeviceModel deviceModel);

    /**
     * 0..100, 到 100 时扫描超时结束
     */
    void onScanProgress(int progress);
}
