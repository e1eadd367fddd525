/*
 * Divides pixels by the display density; 300 px at density 2.0 is 150 dp.
 */
package scene.utils;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DpPxUtil {

    public static float px2dp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
