/*
 * Singleton that removes a user's authorization on a device with one signed HTTPS request to the
 * server. The device id and user id are the request parameters, and the server's reply or error
 * reaches the given callback with request id -1.
 */
package com.calsalio.device.biz;

import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;

import java.util.TreeMap;

/**
 * 设备授权 (分享)
 */
public class AuthManager {
    private static final AuthManager INSTANCE = new AuthManager();

    private AuthManager() {
    }

    public static AuthManager getINSTANCE() {
        return INSTANCE;
    }

    /**
     * 删除用户对设备的授权; 用户为自己时即不再使用别人分享的设备
     */
    public void del(ICallback<String> callback, String deviceId, String userId) {
        // A TreeMap keeps the parameter keys in sorted order.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("deviceId", deviceId);
        params.put("userId", userId);
        new HetNetworkBuilder(new HetBaseNetwork()).setHttps().setId(-1).setParams(params).setSign()
                .setCallBack(callback).setUrl(ComUrls.SERVER_HOST + "v1/device/auth/del").commit();
    }
}
