/*
 * Builds a User-Agent header value from HttpUtils.genUserAgent and appends the app id.
 */
package com.calsalio.common.utils;

import android.content.Context;
import android.os.Build;

import java.io.UnsupportedEncodingException;

/**
 * 系统信息
 */
public class SystemInfoUtils {

    /**
     * 请求头中的 User-Agent：应用的 User-Agent 加上 appId
     */
    public static String getUserAgent(Context context, String appId) {
        String userAgent = "Android " + Build.VERSION.RELEASE;
        try {
            // If encoding fails, the "Android <release>" fallback is kept, giving for example
            // "Android 10 appId/x".
            userAgent = HttpUtils.genUserAgent(context);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return userAgent + " appId/" + appId;
    }
}
