/*
 * Describes one device as it moves through binding: identity, product and module data, the
 * advertising rule, bind status and a poll counter. It is Serializable. The Bluetooth detail bean
 * and the Wi-Fi ScanResult are transient, so they are null in a copy read back from a stream. Most
 * fields have a getter and a setter. moduleName, bindStatus, scanResult and signal only have
 * setters, and reqCount only changes through addReqCount.
 */
package com.calsalio.common.bind.logic.model;

import android.net.wifi.ScanResult;

import com.calsalio.common.bind.logic.ble.extral.model.BelDetailBean;

import java.io.Serializable;

/**
 * 绑定流程中的设备: 扫描到的设备, 待绑定的设备和绑定结果.
 * deviceId 和 userKey 的字段名与服务器绑定接口返回的 JSON 一致 (Gson 直接解析).
 */
public class DeviceModel implements Serializable {

    private String deviceMac;
    private String deviceId;
    private String deviceType;
    private String deviceSubType;
    /**
     * Both ints stay 0 until set, so 0 here can mean either not filled or a real id of 0.
     */
    private int deviceBrandId;
    private int productId;
    private String deviceName;
    private String deviceIcon;
    /**
     * AP 绑定时设备热点的名称
     */
    private String deviceSsisName;
    /**
     * Key as a String. BindNeedModel holds it as raw bytes instead.
     */
    private String userKey;
    /**
     * 设备协议版本: 10, 11 (开放协议); 0 为未知
     */
    private byte protocolVersion;
    /**
     * 模组: 1 蓝牙, 9 AP, 其他为 WiFi 厂家代码
     */
    private int moduleId;
    private int moduleType;
    private String moduleName;
    /**
     * Plain int with no default other than 0. The values it takes are defined by the callers.
     */
    private int bindType;
    /**
     * 1 表示来自二维码
     */
    private int qrCodeSrc;
    /**
     * 蓝牙广播规则 "ver/type/nomac/pattern"
     */
    private String radiocastName;
    private boolean openPlatform;
    private boolean bCheck;
    /**
     * Starts at -1 rather than 0, so a model whose status was never set can be told apart from one
     * set to 0.
     */
    private int bindStatus = -1;
    /**
     * 服务器返回的原始数据
     */
    private Object json;
    /**
     * Transient: left out of serialization and null after deserialization.
     */
    private transient BelDetailBean bleDetailBean;
    /**
     * Transient like bleDetailBean. A platform ScanResult is not carried through serialization.
     */
    private transient ScanResult scanResult;
    private int signal;
    /**
     * 已查询绑定状态的次数
     */
    private int reqCount;

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceSubType() {
        return deviceSubType;
    }

    public void setDeviceSubType(String deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    public int getDeviceBrandId() {
        return deviceBrandId;
    }

    public void setDeviceBrandId(int deviceBrandId) {
        this.deviceBrandId = deviceBrandId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceIcon() {
        return deviceIcon;
    }

    public void setDeviceIcon(String deviceIcon) {
        this.deviceIcon = deviceIcon;
    }

    public String getDeviceSsisName() {
        return deviceSsisName;
    }

    public void setDeviceSsisName(String deviceSsisName) {
        this.deviceSsisName = deviceSsisName;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public byte getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(byte protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public int getQrCodeSrc() {
        return qrCodeSrc;
    }

    public void setQrCodeSrc(int qrCodeSrc) {
        this.qrCodeSrc = qrCodeSrc;
    }

    public String getRadiocastName() {
        return radiocastName;
    }

    public void setRadiocastName(String radiocastName) {
        this.radiocastName = radiocastName;
    }

    public boolean isOpenPlatform() {
        return openPlatform;
    }

    public void setOpenPlatform(boolean openPlatform) {
        this.openPlatform = openPlatform;
    }

    public boolean isbCheck() {
        return bCheck;
    }

    public void setbCheck(boolean bCheck) {
        this.bCheck = bCheck;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    public Object getJson() {
        return json;
    }

    public void setJson(Object json) {
        this.json = json;
    }

    /**
     * Declared as Object although the field is a BelDetailBean, so callers must cast the result.
     */
    public Object getBleDetailBean() {
        return bleDetailBean;
    }

    public void setBleDetailBean(BelDetailBean bleDetailBean) {
        this.bleDetailBean = bleDetailBean;
    }

    public void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public int getReqCount() {
        return reqCount;
    }

    /**
     * 查询次数加 1
     */
    public void addReqCount() {
        // Adds exactly one per call. For example, after three status queries getReqCount returns
        // 3.
        reqCount++;
    }

    @Override
    public String toString() {
        // Prints only identity, module, protocol, status and count fields. The user key, names,
        // SSID, rule and raw json are not included.
        return "DeviceModel{deviceMac='" + deviceMac + "', deviceId='" + deviceId + "', deviceType='" + deviceType
                + "', deviceSubType='" + deviceSubType + "', deviceBrandId=" + deviceBrandId + ", productId=" + productId
                + ", moduleId=" + moduleId + ", protocolVersion=" + protocolVersion + ", bindStatus=" + bindStatus
                + ", reqCount=" + reqCount + '}';
    }
}
