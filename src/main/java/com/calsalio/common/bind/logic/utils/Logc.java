/*
 * Sends binding-flow log lines to Android Log under one fixed tag, at debug, info, warn and error
 * levels.
 */
package com.calsalio.common.bind.logic.utils;

import android.util.Log;

/**
 * 绑定流程的日志
 */
public class Logc {
    private static final String TAG = "bind";

    public static void d(String msg) {
        // String.valueOf turns a null message into the text null before logging, so callers may
        // pass null.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
