/*
 * Returns the display width in pixels for the given context's current orientation.
 */
package com.calsalio.common.utils;

import android.content.Context;

/**
 * 屏幕参数
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
