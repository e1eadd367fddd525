/*
 * Reads the JSON envelope of a response, which has an integer "code" and optional "data" and
 * "msg", and turns it into callback results and app-wide side effects. Code 0 hands data to
 * onSuccess. Selected nonzero codes start a token refresh, a clock-offset correction, a
 * RefreshTokenErrorEvent or a DeviceNotExistEvent; every other nonzero code goes to onFailure.
 * Token refresh and timestamp correction both cancel the NetworkQueueManager queue and then replay
 * it, and each runs at most once per 20 seconds, tracked by static times shared by all instances.
 * The return value tells HetBaseNetwork whether the request should stay queued.
 */
package com.calsalio.common.business.network;

import com.calsalio.common.AppContext;
import com.calsalio.common.R;
import com.calsalio.common.business.TokenApi;
import com.calsalio.common.business.manager.NetworkQueueManager;
import com.calsalio.common.business.manager.TokenManager;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.event.DeviceNotExistEvent;
import com.calsalio.common.model.AuthModel;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.TimeUtils;

import de.greenrobot.event.EventBus;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络返回错误码解析
 */
public class HetJsonCodeParse implements IJsonCodeParse {

    /**
     * Time the last token refresh started; 0 means none yet. It is static, so every parser
     * instance shares the same 20-second window.
     */
    private static long lastTokenErrorInTime = 0;
    /**
     * 上次时间戳错误时间
     */
    private static long lastInTime = 0;

    /**
     * json数据码字段
     */
    private static final String CODE = "code";
    /**
     * json数据字段
     */
    private static final String DATA = "data";
    /**
     * json信息字段
     */
    private static final String MSG = "msg";

    /**
     * 刷新token锁
     */
    private volatile boolean mTokenFlag = false;

    @Override
    public boolean parse(ICallback<String> callback, String response, int id) {
        boolean isTokenError = false;
        try {
            String data = null;
            JSONObject jsonObj = new JSONObject(response);
            // A missing or non-integer code throws JSONException, which is reported as failure -4.
            int errorCode = jsonObj.getInt(CODE);
            if (errorCode == 0) {
                LogUtils.e("====parseSUCCESS=========");
                if (jsonObj.has(DATA)) {
                    data = jsonObj.getString(DATA);
                }
                // Code 0 without data still calls onSuccess, with an empty string.
                if (data == null) {
                    data = "";
                }
                if (null != callback) {
                    callback.onSuccess(data, id);
                }
            } else {
                LogUtils.e("====parseError=========");
                // Any nonzero code needs a msg field; without it the response also ends in failure
                // -4.
                String errorMsg = jsonObj.getString(MSG);
                // These two codes start a refresh only while a token is held. Without a login the
                // caller gets failure -10, and the method returns false so the request leaves the
                // queue.
                if (errorCode == 100010101 || errorCode == 100010100) {
                    if (TokenManager.getInstance().isLogin()) {
                        // The callback is not called here. After a successful refresh the queued
                        // request is run again; on a failed refresh the failure goes to the
                        // callback passed in.
                        dealTokenError(callback, id);
                        isTokenError = true;
                    } else {
                        String message = AppContext.getInstance().getAppContext().
                                getResources().getString(R.string.network_no_login);
                        if (null != callback) {
                            callback.onFailure(-10, message, id);
                        }
                    }
                } else if (errorCode == 100010102) {
                    // This code never reaches the callback; it only clears the queue and
                    // broadcasts the event with a fixed message resource.
                    TokenManager.getInstance().refreshTokenErrorDeal(errorCode, AppContext.getInstance().getAppContext().
                            getString(R.string.refresh_token_expired_error));
                } else if (errorCode == 100021006) {
                    dealOtherPhoneLoginError(callback, errorCode, errorMsg, id);
                } else if (errorCode == 100022006) {
                    if (null != callback) {
                        callback.onFailure(errorCode, errorMsg, id);
                    }
                } else if (errorCode == 100010104) {
                    // optString yields null when data is absent, which makes dealTimestampError
                    // skip the offset update.
                    dealTimestampError(callback, jsonObj.optString(DATA, null), errorCode, errorMsg, id);
                } else if (errorCode == 100022000) {
                    dealDeviceNotExist(callback, errorCode, errorMsg, id);
                } else {
                    if (null != callback) {
                        callback.onFailure(errorCode, errorMsg, id);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (null != callback) {
                callback.onFailure(-4, e.getMessage(), id);
            }
        }
        return isTokenError;
    }


    /**
     * 处理设备不存在
     */
    private void dealDeviceNotExist(ICallback<String> callback, int errorCode, String errorMsg, int id) {
        // The caller hears the failure first, then the event is posted for app-wide listeners.
        if (null != callback) {
            callback.onFailure(errorCode, errorMsg, id);
        }
        DeviceNotExistEvent deviceNotExistEvent = new DeviceNotExistEvent();
        deviceNotExistEvent.message = errorMsg;
        deviceNotExistEvent.code = errorCode;
        EventBus.getDefault().post(deviceNotExistEvent);
    }

    /**
     * 处理在其他地方登录错误
     * @param callback  回调
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     * @param id        序号
     */
    private void dealOtherPhoneLoginError(ICallback callback, int errorCode, String errorMsg, int id) {

        try {
            // A message with at least three '#'-separated parts is rewritten: the second part goes
            // through TimeUtils.getUserZoneString with pattern HH:mm and replaces X in a string
            // resource, so "a#T#b" uses T. Other messages pass through unchanged.
            if (errorMsg.contains("#")) {
                String[] strs = errorMsg.split("#");
                if (strs != null && strs.length >= 3) {
                    String loginTime = strs[1];
                    String showTime = TimeUtils.getUserZoneString(loginTime, "HH:mm", null);
                    errorMsg = AppContext.getInstance().getAppContext().getString(R.string.other_place_login_error).replace("X", showTime);
                }
            }
            if (null != callback) {
                callback.onFailure(errorCode, errorMsg, id);
            }
            // Runs after the callback, so the caller's failure handling happens before the queue
            // is cleared and the event is posted.
            TokenManager.getInstance().refreshTokenErrorDeal(errorCode, errorMsg);
        } catch (ParseException e) {
            // On a time parse failure only the callback is told; no event is posted and the queue
            // is kept.
            e.printStackTrace();
            if (null != callback) {
                callback.onFailure(errorCode, errorMsg, id);
            }
        }
    }

    /**
     * 处理token错误
     *
     * @param callback 回调
     * @param id       序号
     */
    private synchronized void dealTokenError(final ICallback callback, final int id) {
        // Example: token errors at 0 s, 5 s and 21 s start refreshes at 0 s and 21 s. The one at 5
        // s does nothing here, and its request stays queued.
        if (lastTokenErrorInTime == 0 || (System.currentTimeMillis() - lastTokenErrorInTime) >= 20 * 1000) {
            NetworkQueueManager.getInstance().cancelAllNetwork();
            // Stamped before the refresh call, so errors that arrive while the refresh is running
            // fall inside the window.
            lastTokenErrorInTime = System.currentTimeMillis();
            TokenApi.refresh(new ICallback<String>() {
                @Override
                public void onSuccess(String response, int id) {
                    // The response data is parsed straight into an AuthModel and stored in memory
                    // and in the cache before the queue is replayed. This way the stored token is
                    // already new when any request runs again.
                    AuthModel authModel = GsonUtil.getGsonInstance().fromJson(response, AuthModel.class);
                    TokenManager.getInstance().setAuthModel(authModel);
                    // 重新执行队列里的网络请求
                    NetworkQueueManager.getInstance().executeAllNetwork();

                }

                @Override
                public void onFailure(int errorCode, String message, int id) {
                    // Broadcasts the failure and clears the queue, then reports the failure to the
                    // request that triggered the refresh.
                    TokenManager.getInstance().refreshTokenErrorDeal(errorCode, message);
                    if (callback != null) {
                        callback.onFailure(errorCode, message, id);
                    }
                }
            }, id);

        }
    }

    /**
     * 处理时间戳错误
     *
     * @param callback 回调
     * @param data     时间戳
     */
    private synchronized void dealTimestampError(ICallback callback, String data, int errorCode, String errorMsg, int id) {
        // Same 20-second throttle as token errors, with a separate timestamp. Inside the window
        // nothing is replayed, so the callback gets the error.
        if (lastInTime == 0 || (System.currentTimeMillis() - lastInTime) >= 20 * 1000) {
            lastInTime = System.currentTimeMillis();
            LogUtils.d("Deal TimeStamp Error");
            NetworkQueueManager.getInstance().cancelAllNetwork();
            if (null != data) {
                // Stores server time minus local time; e.g. data 1,000,500 with a local clock of
                // 1,000,000 stores 500, which HetBaseNetwork adds to later timestamps.
                TimeDiffDeal.putTimeDiff(Long.parseLong(data) - System.currentTimeMillis());
            }
            // 执行网络请求
            NetworkQueueManager.getInstance().executeAllNetwork();
        } else if (null != callback) {
            callback.onFailure(errorCode, errorMsg, id);
        }
    }
}
