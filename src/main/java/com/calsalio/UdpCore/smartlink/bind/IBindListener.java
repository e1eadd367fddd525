package com.calsalio.UdpCore.smartlink.bind;

/**
 * 绑定的回调 (在绑定线程上)
 */
public interface IBindListener {

    /**
     * 1: 开始向选中的设备发送服务器地址; 5: 与设备通讯结束, app 从此向服务器查询绑定状态
     */
    void onBindProgress(int progress);

    /**
     * @param bindResult HashMap&lt;String mac, DeviceModel&gt;, 每台选中的设备一项;
     *                   getBindStatus() 为 1 表示设备已收到服务器地址, 0 表示未应答
     */
    void onBindFinish(Object bindResult);
}
