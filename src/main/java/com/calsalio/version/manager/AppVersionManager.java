/*
 * Singleton on the application context that asks the server for the newest Android build of this
 * package and compares it with the installed versionCode. A strictly larger server number goes to
 * hasNewVersion. An equal or smaller one, or an empty reply, goes to checkAppVersionFailure with
 * code 0 and the "already newest" text, so callers must treat code 0 as up to date rather than as
 * an error. Network errors pass through with their own code.
 */
package com.calsalio.version.manager;

import android.content.Context;
import android.content.pm.PackageManager;

import com.calsalio.common.R;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.version.api.AppVersionApi;
import com.calsalio.version.model.AppVersionModel;

/**
 * app 版本检查：服务器版本号大于安装的版本号时提示有新版本
 */
public class AppVersionManager {
    /**
     * 客户端类型：Android
     */
    private static final String APP_TYPE_ANDROID = "1";
    private static AppVersionManager instance;
    private final Context mContext;

    public interface OnAppVersionListener {
        void hasNewVersion(AppVersionModel appVersionModel);

        void checkAppVersionFailure(int code, String msg);
    }

    private AppVersionManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized AppVersionManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppVersionManager(context);
        }
        return instance;
    }

    public void checkAppVersion(final OnAppVersionListener listener) {
        AppVersionApi.getAppLastVersionInfo(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                AppVersionModel model = GsonUtil.getGsonInstance().fromJson(s, AppVersionModel.class);
                // mainVersion is parsed as an int. With 12 installed, server "13" reports an
                // update and server "12" does not.
                if (model != null && Integer.parseInt(model.getMainVersion()) > getVersionCode()) {
                    listener.hasNewVersion(model);
                } else {
                    listener.checkAppVersionFailure(0, mContext.getString(R.string.version_is_newest));
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                listener.checkAppVersionFailure(code, msg);
            }
        }, mContext.getPackageName(), APP_TYPE_ANDROID, -1);
    }

    private int getVersionCode() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package counts as version 0, so any positive server version is offered.
            return 0;
        }
    }
}
