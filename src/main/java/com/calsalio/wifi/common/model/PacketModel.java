/*
 * Carries one LAN packet in either direction. On receive, data is set, and then PacketUtils.in
 * fills the parsed fields or ProtocolManager.decode fills json. On send, the caller sets command,
 * deviceInfo and body or json, and PacketUtils.out or ProtocolManager.encode builds the frame.
 * ProtocolManager.encode also stores the frame back into data, while PacketUtils.out only returns
 * it.
 */
package com.calsalio.wifi.common.model;

/**
 * 一个局域网数据包: 原始数据帧, 以及拆包 (PacketUtils.in) 后的各字段
 */
public class PacketModel {

    private byte[] data;//原始数据帧
    private String ip;//对方地址
    private int port;//对方端口
    private byte packetStart;//起始符
    private byte protocolVersion;//协议版本
    /**
     * A signed short; ProtocolManager.encode masks it with 0xFFFF and treats 0 as "no command
     * given".
     */
    private short command;//命令字
    /**
     * PacketUtils.in copies the same mac string into deviceInfo, so after unpacking the two values
     * agree.
     */
    private String macAddr;//设备 mac
    private DeviceModel deviceInfo;//设备 mac, 大类, 小类
    private byte[] body;//数据体
    private String json;//数据体的 JSON 形式 (协议编解码用)

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public byte getPacketStart() {
        return packetStart;
    }

    public void setPacketStart(byte packetStart) {
        this.packetStart = packetStart;
    }

    public byte getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(byte protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public short getCommand() {
        return command;
    }

    public void setCommand(short command) {
        this.command = command;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    public DeviceModel getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceModel deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
