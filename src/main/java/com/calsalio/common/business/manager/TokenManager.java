/*
 * Keeps one process-wide AuthModel in memory and mirrors it into an ACache store named by
 * AUTH_MODEL, under the key "authModel". getAuthModel falls back to the cache whenever the
 * in-memory token is null or empty, so a new instance picks up a saved login. setAuthModel and
 * clearAuth write both copies. refreshTokenErrorDeal empties the NetworkQueueManager queue and
 * broadcasts a RefreshTokenErrorEvent on the default EventBus.
 */
package com.calsalio.common.business.manager;

import com.calsalio.common.AppContext;
import com.calsalio.common.R;
import com.calsalio.common.event.RefreshTokenErrorEvent;
import com.calsalio.common.model.AuthModel;
import com.calsalio.common.utils.ACache;
import com.calsalio.common.utils.LogUtils;

import de.greenrobot.event.EventBus;

/**
 * Description: token管理
 */
public class TokenManager {
    private static TokenManager instance;
    private static final String AUTH_MODEL = "auth_model";
    private static ACache mCache;
    private AuthModel authModel;


    private TokenManager() {
        mCache = ACache.get(AppContext.getInstance().getAppContext(), AUTH_MODEL);
        authModel = new AuthModel();
        // Starting with an empty token makes the first getAuthModel call read the cached model.
        authModel.setAccessToken("");
    }

    /**
     * 得到实例
     */
    public static TokenManager getInstance() {
        if (instance == null) {
            synchronized (TokenManager.class) {
                if (instance == null) {
                    instance = new TokenManager();
                }
            }
        }
        return instance;
    }

    /**
     * 得到认证模型
     */
    public AuthModel getAuthModel() {
        // A cache hit replaces the in-memory model; on a miss the current model is returned
        // unchanged.
        if (authModel == null || authModel.getAccessToken() == null || authModel.getAccessToken().equals("")) {

            if (mCache.getAsObject("authModel") != null) {
                authModel = (AuthModel) mCache.getAsObject("authModel");
            }
        }
        return authModel;
    }

    /**
     * 保存认证
     */
    public void setAuthModel(AuthModel authModel) {
        // Null is ignored, so the previous model stays both in memory and in the cache.
        if (null != authModel) {
            this.authModel = authModel;
            mCache.put("authModel", authModel);
        }
    }

    /**
     * 清除认证
     */
    public void clearAuth() {
        AuthModel authModel = new AuthModel();
        authModel.setAccessToken("");
        this.authModel = authModel;
        // Overwriting the cache as well means the fallback in getAuthModel also finds an empty
        // token, so isLogin stays false after clearing.
        mCache.put("authModel", authModel);
    }

    /**
     * 是否已登录
     *
     * @return 是否已登录
     */
    public boolean isLogin() {
        if (getAuthModel() != null && !getAuthModel().getAccessToken().isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * 处理刷新token错误
     *
     * @param code    错误码
     * @param message 错误信息
     */
    public void refreshTokenErrorDeal(int code, String message) {
        // Queued requests are dropped first, so none remain for executeAllNetwork to replay after
        // this failure.
        NetworkQueueManager.getInstance().removeAll();
        RefreshTokenErrorEvent refreshTokenErrorEvent = new RefreshTokenErrorEvent();
        if (message != null) {
            refreshTokenErrorEvent.message = message;
        } else {
            refreshTokenErrorEvent.message = AppContext.getInstance().getAppContext().
                    getString(R.string.refresh_token_errror);
        }
        refreshTokenErrorEvent.code = code;
        // Logs the argument, which may be null even when the event carries the default text.
        LogUtils.e("RefreshTokenErrorEvent", message);
        EventBus.getDefault().post(refreshTokenErrorEvent);
    }
}
