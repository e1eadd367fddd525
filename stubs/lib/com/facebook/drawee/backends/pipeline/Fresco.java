/*
 * Stand-in for Fresco's entry class (Fresco is served only as an .aar with native code): the
 * stand-in SimpleDraweeView needs no pipeline, so initialize only keeps the context.
 */
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {

    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    public static boolean isInitialized() {
        return sContext != null;
    }
}
