/*
 * Holds one device found on the local network. PacketUtils.in fills in its mac, type and subtype
 * from a frame header, and callers set the other fields. It is Serializable so it can be passed
 * between components.
 */
package com.calsalio.wifi.common.model;

import java.io.Serializable;

/**
 * 局域网上发现的设备
 */
public class DeviceModel implements Serializable {

    /**
     * This field is public as well as having accessors, so code can write it directly without
     * going through setDeviceMac.
     */
    public String deviceMac;//mac 地址, 12 位十六进制小写
    private int customerId;//品牌(客户)编号
    /**
     * Stored as a signed byte, so values above 0x7F read as negative here; ProtocolManager.encode
     * masks it with 0xFF before the protocol lookup.
     */
    private byte deviceType;//设备大类
    private byte deviceSubType;//设备小类
    private boolean openProtocol;//是否开放平台协议
    private int bindStatus;//绑定状态 0 未应答 1 已收到服务器地址

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public byte getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(byte deviceType) {
        this.deviceType = deviceType;
    }

    public byte getDeviceSubType() {
        return deviceSubType;
    }

    public void setDeviceSubType(byte deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    public boolean isOpenProtocol() {
        return openProtocol;
    }

    public void setOpenProtocol(boolean openProtocol) {
        this.openProtocol = openProtocol;
    }

    public int getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }
}
