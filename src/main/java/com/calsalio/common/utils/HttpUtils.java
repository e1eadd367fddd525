/*
 * Helpers for building request headers and request parameters.
 */
package com.calsalio.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.TreeMap;

/**
 * 网络请求相关工具
 */
public class HttpUtils {

    /**
     * 生成请求的 User-Agent：包名/版本号 (Android 系统版本; 机型)
     */
    public static String genUserAgent(Context context) throws UnsupportedEncodingException {
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // For package a.b, version 2.1, release 10 and model "Model X", this gives "a.b/2.1
        // (Android 10; Model+X)". The model is URL-encoded, so spaces become plus signs, and the
        // version stays empty if the package lookup fails.
        return context.getPackageName() + "/" + version + " (Android " + Build.VERSION.RELEASE + "; "
                + URLEncoder.encode(String.valueOf(Build.MODEL), "UTF-8") + ")";
    }

    /**
     * 请求参数：值为 null 时不带这个参数
     */
    public static void putIfNotNull(TreeMap<String, String> params, String key, String value) {
        // An empty string is still added; only null is skipped.
        if (value != null) {
            params.put(key, value);
        }
    }
}
