/*
 * Static holder for one Handler shared between pages. setHandler replaces any earlier one, and
 * getHandler returns null until one is set.
 */
package scene.manager;

import android.os.Handler;

/**
 * 条件设置页登记的 Handler，子场景页（OneFragment）通过它通知页面：1 翻页，2 重新加载子场景，3 去绑定设备
 */
public class DispatchHandler {
    private static Handler mHandler;

    public static void setHandler(Handler handler) {
        mHandler = handler;
    }

    public static Handler getHandler() {
        return mHandler;
    }
}
