/*
 * Describes a device type or product as Gson reads it from the server's type and product lists,
 * plus fields the client adds during binding. Because it is Serializable, one instance can carry
 * the bind parameters from page to page. Gson fills fields by name, including fields that have no
 * setter, so renaming a field changes which JSON key it reads.
 */
package com.calsalio.bindlibrary.model;

import java.io.Serializable;

/**
 * 设备类型或产品: 服务器的类型列表和产品列表 (Gson 按字段名解析), 以及在各绑定页面间传递的绑定参数
 */
public class DeviceInfoModel implements Serializable {

    /**
     * 设备大类
     */
    private int deviceTypeId;
    /**
     * This and the other fields without setters are filled when the object is parsed and stay
     * read-only afterwards through this class.
     */
    private String deviceTypeName;
    private String deviceTypeIcon;
    /**
     * 产品
     */
    private int productId;
    private String productCode;
    private String productIcon;
    /**
     * 设备小类
     */
    private int deviceSubtypeId;
    private String deviceSubtypeName;
    private int deviceBrandId;
    /**
     * 模组: 1 蓝牙, 9 AP, 其他为 WiFi 厂家代码
     */
    private int moduleId;
    private int moduleType;
    private String moduleName;
    /**
     * 蓝牙广播规则 "ver/type/nomac/pattern"
     */
    private String radiocastName;
    /**
     * Has a setter, unlike most server fields, so it can be changed after parsing.
     */
    private int bindType;
    private String deviceIcon;
    /**
     * 开放平台的产品不看绑定引导页
     */
    private boolean openPlatrom;
    /**
     * 以下不是服务器返回的: 二维码中的设备 MAC, 路由器密码, 二维码来源 (1)
     */
    private String macAddress;
    /**
     * Holds the router password as plain text for as long as the object is passed between pages.
     */
    private String routerPass;
    private int qrCodeSrc;

    /**
     * Ids are primitive ints, so a key missing from the JSON leaves 0.
     */
    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public String getDeviceTypeIcon() {
        return deviceTypeIcon;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public int getDeviceSubtypeId() {
        return deviceSubtypeId;
    }

    public void setDeviceSubtypeId(int deviceSubtypeId) {
        this.deviceSubtypeId = deviceSubtypeId;
    }

    public String getDeviceSubtypeName() {
        return deviceSubtypeName;
    }

    public void setDeviceSubtypeName(String deviceSubtypeName) {
        this.deviceSubtypeName = deviceSubtypeName;
    }

    public int getDeviceBrandId() {
        return deviceBrandId;
    }

    public void setDeviceBrandId(int deviceBrandId) {
        this.deviceBrandId = deviceBrandId;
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

    public String getModuleName() {
        return moduleName;
    }

    public String getRadiocastName() {
        return radiocastName;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public String getDeviceIcon() {
        return deviceIcon;
    }

    public boolean isOpenPlatrom() {
        return openPlatrom;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getRouterPass() {
        return routerPass;
    }

    public void setRouterPass(String routerPass) {
        this.routerPass = routerPass;
    }

    public int getQrCodeSrc() {
        return qrCodeSrc;
    }

    public void setQrCodeSrc(int qrCodeSrc) {
        this.qrCodeSrc = qrCodeSrc;
    }

    @Override
    public String toString() {
        // Only the numeric ids, flags and MAC address are printed; names, icons, productCode,
        // radiocastName and routerPass are left out.
        return "DeviceInfoModel{deviceTypeId=" + deviceTypeId + ", productId=" + productId + ", deviceSubtypeId=" + deviceSubtypeId
                + ", deviceBrandId=" + deviceBrandId + ", moduleId=" + moduleId + ", moduleType=" + moduleType + ", bindType=" + bindType
                + ", openPlatrom=" + openPlatrom + ", macAddress='" + macAddress + "', qrCodeSrc=" + qrCodeSrc + '}';
    }
}
