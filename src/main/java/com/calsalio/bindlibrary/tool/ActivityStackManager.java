/*
 * Process-wide list of binding pages. Callers push pages in and pop them out, and
 * finishAllActivity finishes every page still listed. References are strong until a page is popped
 * or the list is cleared.
 */
package com.calsalio.bindlibrary.tool;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定流程中打开的页面, 用于在绑定结束时一起关闭
 */
public class ActivityStackManager {

    private static ActivityStackManager instance;
    private final List<Activity> activities = new ArrayList<Activity>();

    public static synchronized ActivityStackManager getInstance() {
        if (instance == null) {
            instance = new ActivityStackManager();
        }
        return instance;
    }

    public synchronized void push(Activity activity) {
        activities.add(activity);
    }

    public synchronized void pop(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭所有绑定页面
     */
    public synchronized void finishAllActivity() {
        // Loops over a snapshot and skips pages that are already finishing.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // After clearing, a later pop of a finished page finds nothing and does nothing.
        activities.clear();
    }
}
