/*
 * A bound or shared device as the server sends it, stored through LitePal and Serializable so it
 * can travel in an Intent extra. Only the name, online status, room id and room name have setters;
 * these are the fields the app changes after loading.
 */
package com.calsalio.device.model;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * 用户绑定或被分享的设备，字段名即服务器 json 的键
 */
public class DeviceModel extends DataSupport implements Serializable {
    /**
     * deviceId is the key DeviceLocationActivity uses to find the shared instance in
     * DeviceManager's map.
     */
    private String deviceId;
    private String deviceName;
    private String macAddress;
    private String productId;
    private String productIcon;
    private String deviceTypeId;
    private String deviceSubtypeId;
    /**
     * 2 表示自己的设备，其他为别人分享的设备
     */
    private String share;
    /**
     * 0 局域网在线，1 云端在线，2 离线
     */
    private String onlineStatus;
    /**
     * 局域网通信的密钥
     */
    private String userKey;
    /**
     * 设备所属（授权）用户
     */
    private String authUserId;
    private String roomId;
    private String roomName;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public String getDeviceTypeId() {
        return deviceTypeId;
    }

    public String getDeviceSubtypeId() {
        return deviceSubtypeId;
    }

    public String getShare() {
        return share;
    }

    public String getOnlineStatus() {
        return onlineStatus;
    }

    /**
     * The status is the string "0", "1" or "2", not an int, so compare it with equals.
     */
    public void setOnlineStatus(String onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public String getUserKey() {
        return userKey;
    }

    public String getAuthUserId() {
        return authUserId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
}
