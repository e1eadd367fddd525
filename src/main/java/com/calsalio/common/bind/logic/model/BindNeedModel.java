/*
 * Mutable holder for the server address, port and user key handed to a device during binding.
 */
package com.calsalio.common.bind.logic.model;

/**
 * 绑定时发给设备的数据: 服务器地址, 端口和用户 key
 */
public class BindNeedModel {

    private String serverIp;
    private String serverPort;
    /**
     * The getter returns this same array, so a caller changing its bytes changes the model's key.
     */
    private byte[] userKey;

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public String getServerPort() {
        return serverPort;
    }

    public void setServerPort(String serverPort) {
        this.serverPort = serverPort;
    }

    public byte[] getUserKey() {
        return userKey;
    }

    public void setUserKey(byte[] userKey) {
        this.userKey = userKey;
    }
}
