/*
 * Holds what a Bluetooth scan reports about one device, and through parse fills itself from a
 * BluetoothDevice and its signal strength. It stores the lower-cased name, type and subtype IDs
 * cut from the dash-separated name, a lower-case MAC without colons, and whether the name marks a
 * controllable device. The live device reference is transient, so a serialized copy comes back
 * without it.
 */
package com.calsalio.common.bind.logic.ble.extral.model;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.os.Build;

import java.io.Serializable;

public class BelDetailBean implements Serializable {
    /**
     * A prefixed name shorter than this is not flagged: "het-ab" (6 chars) fails, while
     * "het-ab-1-2" (10 chars) passes.
     */
    private static final int MIN_LEN_HET_BLE_NAME = 10; //过滤最少的长度
    public static final String HET_BLE_NAME_PRE = "het-";


    private String name = "";
    private String mac = "";
    private String devTypeId = "";    //大分类ID
    private String devSubTypeId = "";  //小分类ID
    private int signal = 0;
    private transient BluetoothDevice dev;    //不可序列化, 序列化时不带

    /**
     * parse only ever sets this to true, so a reused bean keeps an earlier true even when a later
     * name does not match.
     */
    private boolean isHetDevice;    //是否为可控蓝牙设备

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDevTypeId() {
        return devTypeId;
    }

    public void setDevTypeId(String devTypeId) {
        this.devTypeId = devTypeId;
    }

    public String getDevSubTypeId() {
        return devSubTypeId;
    }

    public void setDevSubTypeId(String devSubTypeId) {
        this.devSubTypeId = devSubTypeId;
    }

    public int getSignal() {
        return signal;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public BluetoothDevice getDev() {
        return dev;
    }

    public void setDev(BluetoothDevice dev) {
        this.dev = dev;
    }

    public boolean isHetDevice() {
        return isHetDevice;
    }

    public void setIsHetDevice(boolean isHetDevice) {
        this.isHetDevice = isHetDevice;
    }

    @Override
    public String toString() {
        return "BelDetailBean{" +
                "name='" + name + '\'' +
                ", mac='" + mac + '\'' +
                ", devTypeId='" + devTypeId + '\'' +
                ", devSubTypeId='" + devSubTypeId + '\'' +
                ", signal=" + signal +
                ", dev=" + dev +
                ", isHetDevice=" + isHetDevice +
                '}';
    }

    /**
     * dev must be non-null because its name and address are read directly. When the name is null,
     * name, flag and type IDs keep their previous values. Returns this so the call can be chained
     * after construction.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public BelDetailBean parse(BluetoothDevice dev, int rssi) {
        this.dev = dev;
        if (dev.getName() != null) {
            this.name = dev.getName().toLowerCase();

            //蓝牙模块可配对设备做判断
            if (this.name.startsWith(HET_BLE_NAME_PRE) && this.name.length() >= MIN_LEN_HET_BLE_NAME) {
                this.isHetDevice = true;
            }

            //过滤大小分类ID
            String[] s = this.name.split("-");
            // Example: "het-abc-12-34" is 13 chars, so it is flagged, and it splits into four
            // parts, giving devTypeId "12" and devSubTypeId "34". Names with fewer parts leave
            // both IDs unchanged.
            if (s.length >= 4) {
                this.devTypeId = s[2];
                this.devSubTypeId = s[3];
            }
        }
        if (dev.getAddress() != null) {
            // A colon-separated address such as AA:BB:CC becomes aabbcc.
            this.mac = dev.getAddress().replace(":", "").toLowerCase();
        }
        this.signal = rssi;

        return this;
    }
}
