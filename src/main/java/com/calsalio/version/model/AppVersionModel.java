/*
 * Gson target for the server's latest-app reply, read only through getters. AppVersionManager
 * parses mainVersion as an int to compare it with the installed versionCode; the other fields are
 * only passed on to the listener.
 */
package com.calsalio.version.model;

/**
 * 服务器上最新的 app 版本
 */
public class AppVersionModel {
    /**
     * 版本号（versionCode）
     */
    private String mainVersion;
    /**
     * 版本名（versionName）
     */
    private String externalVersion;
    private String appName;
    private String releaseNote;
    /**
     * 安装包下载地址
     */
    private String url;

    public String getMainVersion() {
        return mainVersion;
    }

    public String getExternalVersion() {
        return externalVersion;
    }

    public String getAppName() {
        return appName;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public String getUrl() {
        return url;
    }
}
