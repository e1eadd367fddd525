/*
 * Process-wide millisecond offset between server and local clocks. volatile makes a value written
 * on one thread visible to readers on others.
 */
package com.calsalio.common.business.network;

/**
 * 服务器时间与本地时间的差值（毫秒）
 */
public class TimeDiffDeal {
    private static volatile long timeDiff = 0;

    public static long getTimeDiff() {
        return timeDiff;
    }

    public static void putTimeDiff(long diff) {
        timeDiff = diff;
    }
}
