/*
 * Ties login and logout together across the token, user, room and device managers. login saves the
 * returned auth data, starts loading rooms, then fetches the user profile, whose result is what
 * the caller's callback receives. logout clears the stored auth and user data and releases device
 * state.
 */
package com.calsalio.account.manager;

import com.calsalio.account.api.LoginApi;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.business.manager.TokenManager;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.model.AuthModel;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.room.manager.RoomManager;
import com.calsalio.room.model.RoomModel;

import java.util.List;

/**
 * 登录状态：登录、退出
 */
public class LoginManager {

    public static boolean isLogin() {
        return TokenManager.getInstance().isLogin();
    }

    /**
     * 登录成功后保存 token，再读取用户资料；同时加载房间列表
     */
    public static void login(String account, String password, final ICallback<UserModel> callback) {
        LoginApi.login(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                // The auth data is stored first, before the room and profile requests are started.
                TokenManager.getInstance().setAuthModel(GsonUtil.getGsonInstance().fromJson(s, AuthModel.class));
                RoomManager.getInstance().initRoom(new ICallback<List<RoomModel>>() {
                    @Override
                    public void onSuccess(List<RoomModel> rooms, int id) {
                    }

                    @Override
                    public void onFailure(int code, String msg, int id) {
                        // A room-loading failure is only logged and does not fail the login.
                        LogUtils.e("initRoom failed: " + code + " " + msg);
                    }
                });
                // The caller's callback completes here, on profile success or failure, not on
                // login success alone.
                UserManager.getInstance().getUserInfo(callback, id);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                // A login failure goes straight to the callback, and no profile request is made.
                callback.onFailure(code, msg, id);
            }
        }, account, password, -1);
    }

    /**
     * 退出登录：同时释放设备列表和设备直连
     */
    public static void logout() {
        TokenManager.getInstance().clearAuth();
        UserManager.getInstance().clear();
        DeviceManager.getInstance().disInitDeviceInfo();
        DeviceManager.getInstance().disInitDeviceList();
    }
}
