/*
 * Blocks repeated taps using one static timestamp shared by every caller.
 */
package scene.utils;

/**
 * 防止连续点击
 */
public class CommonUtils {
    private static final long MIN_CLICK_INTERVAL = 800;
    private static long lastClickTime;

    /**
     * @return 距上次点击不到 800 毫秒时为 true
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < MIN_CLICK_INTERVAL;
        // The time is updated even on a rejected tap, so taps 500 ms apart keep being rejected.
        lastClickTime = now;
        return fast;
    }
}
