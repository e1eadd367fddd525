/*
 * Chooses the API host and the H5 host at run time through the mutable statics SERVER_HOST and
 * H5_SERVER_HOST. Each setServerHost overload ends in the three-argument version. That version
 * uses any non-empty host it is given and otherwise falls back to the default for the chosen
 * HostType. URL constants such as Token.REFRESH are built by appending paths to SERVER_HOST.
 */
package com.calsalio.common.constant;

import android.text.TextUtils;

/**
 * 地址类
 */
public class ComUrls {

    /**
     * The API host values end in a slash and carry no scheme, so a path such as ACCOUNT is
     * appended directly.
     */
    public static final String INNER_SERVER_HOST = "203.0.113.50/";
    public static final String OUTER_SERVER_HOST = "api.vendor.example/";
    public static final String H5_SERVER_HOST_PRE_RELEASE = "https://h5-pre.vendor.example";
    public static final String H5_SERVER_HOST_RELEASE = "https://h5.vendor.example";
    public static final String H5_SERVER_HOST_TESTING = "https://h5-test.vendor.example";
    public static final String PLUGIN_DIR = "HetPlugin";

    private static final String ACCOUNT = "v1/account/";

    //API地址
    public static String SERVER_HOST = INNER_SERVER_HOST;
    /**
     * Points at the pre-release H5 host, with the inner API host, until setServerHost runs.
     */
    public static String H5_SERVER_HOST = H5_SERVER_HOST_PRE_RELEASE;


    public static void setServerHost(HostType hostType, String apiHost, String h5Host) {
        // Defaults per type: TESTTING uses the testing H5 host and the inner API host, and
        // PRERELEASE uses the pre-release H5 host and the inner API host.
        if (hostType == HostType.TESTTING) {
            if (!TextUtils.isEmpty(h5Host)) {
                H5_SERVER_HOST = h5Host;
            } else {
                H5_SERVER_HOST = ComUrls.H5_SERVER_HOST_TESTING;
            }
            if (!TextUtils.isEmpty(apiHost)) {
                SERVER_HOST = apiHost;
            } else {
                SERVER_HOST = ComUrls.INNER_SERVER_HOST;
            }

        } else if (hostType == HostType.PRERELEASE) {
            if (!TextUtils.isEmpty(h5Host)) {
                H5_SERVER_HOST = h5Host;
            } else {
                H5_SERVER_HOST = ComUrls.H5_SERVER_HOST_PRE_RELEASE;
            }
            if (!TextUtils.isEmpty(apiHost)) {
                SERVER_HOST = apiHost;
            } else {
                SERVER_HOST = ComUrls.INNER_SERVER_HOST;
            }

        } else {
            // RELEASE, and also a null hostType, land here and default to the release H5 host and
            // the outer API host.
            if (!TextUtils.isEmpty(h5Host)) {
                H5_SERVER_HOST = h5Host;
            } else {
                H5_SERVER_HOST = ComUrls.H5_SERVER_HOST_RELEASE;
            }
            if (!TextUtils.isEmpty(apiHost)) {
                SERVER_HOST = apiHost;
            } else {
                SERVER_HOST = ComUrls.OUTER_SERVER_HOST;
            }
        }
    }

    public static void setServerHost(HostType hostType, String apiHost) {

        setServerHost(hostType, apiHost, null);
    }

    public static void setServerHost(boolean isPreRelease, String apiHost) {
        // true selects PRERELEASE and false selects RELEASE; the H5 host is then the default for
        // that type.
        setServerHost(isPreRelease ? HostType.PRERELEASE : HostType.RELEASE, apiHost);
    }

    public static void setServerHost(boolean isPreRelease, String apiHost, String h5Host) {
        setServerHost(isPreRelease ? HostType.PRERELEASE : HostType.RELEASE, apiHost, h5Host);


    }

    public static void setServerHost(HostType hostType) {
        setServerHost(hostType, null, null);
    }


    public static void setServerHost(boolean isPreRelease) {
        setServerHost(isPreRelease ? HostType.PRERELEASE : HostType.RELEASE, null);
    }

    public enum HostType {
        TESTTING,
        PRERELEASE,
        RELEASE
    }

    public static class Token {
        /**
         * Built once, when Token is first loaded, from SERVER_HOST at that moment, giving
         * SERVER_HOST + "v1/account/token/refresh"; a later setServerHost call does not change it.
         */
        public static final String REFRESH = SERVER_HOST + ACCOUNT + "token/refresh";
    }

}
