/*
 * Read-only pair of server address and port. With no setters, the fields stay null and 0 unless
 * filled reflectively, for example by Gson.
 */
package com.calsalio.common.bind.logic.model;

/**
 * getBindConfig 返回的设备应连接的服务器
 */
public class ServerConfigModel {

    private String serverIp;
    private int serverPort;

    public String getServerIp() {
        return serverIp;
    }

    public int getServerPort() {
        return serverPort;
    }
}
