/*
 * Stand-in for the Weibo SDK's NetworkHelper (the SDK is not served): whether the device has a
 * connected network, as the app's own NetworkUtils reads it from ConnectivityManager.
 */
package com.sina.weibo.sdk.utils;

import android.content.Context;

import com.calsalio.common.utils.NetworkUtils;

public class NetworkHelper {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
