package com.calsalio.device.biz.manager;

import org.litepal.crud.DataSupport;

/**
 * 插件（设备的 H5 页面包或公共 JS SDK 包）的版本，字段名即服务器 json 的键；下载后连同本地地址存库
 */
public class AppVersionModel2 extends DataSupport {
    /**
     * 设备 H5 包所属的产品；JS SDK 包为空
     */
    String productId;
    /**
     * JS SDK 包的标识；设备 H5 包为空
     */
    String appSign;
    /**
     * H5DownManager compares this as an integer. The fields are package-private so it can read
     * them directly.
     */
    String mainVersion;
    /**
     * 包的下载地址
     */
    String url;
    /**
     * 解压后的本地地址
     */
    String localUrl;

    public String getMainVersion() {
        return mainVersion;
    }
}
