/*
 * Lazily created singleton that keeps the application context, never an Activity, and passes it to
 * Fresco.initialize. init must run before any Fresco view or image request is used.
 */
package com.calsalio.frescosupport;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Fresco 初始化管理
 */
public class FrescoManager {
    private static FrescoManager instance;
    private final Context mContext;

    private FrescoManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized FrescoManager getInstance(Context context) {
        if (instance == null) {
            instance = new FrescoManager(context);
        }
        return instance;
    }

    public void init() {
        Fresco.initialize(mContext);
    }
}
