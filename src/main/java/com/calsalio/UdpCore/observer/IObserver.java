/*
 * Callback for each packet received on the local network.
 */
package com.calsalio.UdpCore.observer;

import com.calsalio.wifi.common.model.PacketModel;

/**
 * 接收局域网上收到的每一个数据包 (在接收线程上回调)
 */
public interface IObserver {

    void receive(PacketModel packetModel);
}
