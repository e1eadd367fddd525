/*
 * Stand-in for LitePal's LitePalApplication (LitePal is not served as a jar): it keeps the context
 * that the stand-in's DataSupport opens its SQLite database with.
 */
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

    /**
     * LitePal's own constructor sets this; here only initialize does, so call it first.
     */
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("LitePalApplication.initialize was not called");
        }
        return sContext;
    }
}
