/*
 * Starts the shared base library with the app id, secret and main action, and keeps a static
 * handle to itself. Static helpers use that handle to store string responses in a private
 * preferences file, each with an expiry time stored under the key plus "_expire".
 */
package het.com.zm.app;

import android.app.Application;
import android.content.Context;

import com.calsalio.common.AppContext;

import het.com.zm.ZMConstant;

/**
 * 应用入口：初始化基础库，并保存接口的缓存数据
 */
public class MyApplication extends Application {
    /**
     * 主页面的 Action（AndroidManifest 中 MainActivity 的 intent-filter）
     */
    public static final String MAIN_ACTION = "het.com.zm.action.MAIN";
    private static final String CACHE_FILE = "api_cache";

    /**
     * Set in onCreate; the static cache methods use it, so they need onCreate to have run first.
     */
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContext.getInstance().init(this, ZMConstant.APP_ID, ZMConstant.APP_SECRET, MAIN_ACTION);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * 保存接口缓存，cacheTime 为 -1 时永不过期
     */
    public static void saveCacheData(String key, String content, int cacheTime) {
        // cacheTime is in seconds: 60 stores now plus 60000 ms, and any negative value stores -1,
        // which is read back as no expiry.
        long expire = cacheTime < 0 ? -1 : System.currentTimeMillis() + cacheTime * 1000L;
        instance.getSharedPreferences(CACHE_FILE, Context.MODE_PRIVATE).edit()
                .putString(key, content).putLong(key + "_expire", expire).apply();
    }

    /**
     * 读取接口缓存，不存在或已过期时返回 null
     */
    public static Object getCacheData(String key) {
        android.content.SharedPreferences sp = instance.getSharedPreferences(CACHE_FILE, Context.MODE_PRIVATE);
        // A missing expiry defaults to -1, so such an entry never counts as expired.
        long expire = sp.getLong(key + "_expire", -1);
        if (expire >= 0 && expire < System.currentTimeMillis()) {
            return null;
        }
        return sp.getString(key, null);
    }

    /**
     * 清除接口缓存：退出登录后不再显示上一个用户的数据
     */
    public static void clearCacheData() {
        instance.getSharedPreferences(CACHE_FILE, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
