/*
 * Static helpers that build and show a short Toast from either a text or a string resource id.
 */
package com.calsalio.common.resource.widget.pop;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示
 */
public class CommonToast {

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
