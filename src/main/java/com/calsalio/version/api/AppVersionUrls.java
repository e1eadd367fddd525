/*
 * Builds the upgrade-info URL by appending its path to a CMS prefix under the shared server host.
 */
package com.calsalio.version.api;

import com.calsalio.common.constant.ComUrls;

public final class AppVersionUrls {
    private static final String CMS                         = ComUrls.SERVER_HOST + "v1/app/cms/";
    /**
     * 获取最新的app版本信息
     */
    public static final String  GET_APP_LAST_VERSION_INFO   =  CMS + "app/upgrade/get";

}
