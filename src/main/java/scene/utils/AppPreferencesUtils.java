/*
 * Thin wrappers over one private SharedPreferences file named scene_prefs. Each call fetches the
 * file afresh, and writes use apply, which returns before the data reaches disk.
 */
package scene.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 场景的本地设置（首次使用的引导、预约时间）
 */
public class AppPreferencesUtils {
    private static final String FILE_NAME = "scene_prefs";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 没有保存过的键为 true：首次使用的引导（"firsttoscenedetailactivity" 等）在写入 false 之前都显示
     */
    public static boolean getBoolean(Context context, String key) {
        return getSp(context).getBoolean(key, true);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    /**
     * After a key is removed, getBoolean returns true for it again.
     */
    public static void removeKey(Context context, String key) {
        getSp(context).edit().remove(key).apply();
    }
}
