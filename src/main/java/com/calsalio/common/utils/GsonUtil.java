/*
 * Holds one Gson instance, created at class load and shared by every caller.
 */
package com.calsalio.common.utils;

import com.google.gson.Gson;

/**
 * 全局共用的 Gson 实例
 */
public class GsonUtil {
    private static final Gson gson = new Gson();

    public static Gson getGsonInstance() {
        return gson;
    }
}
