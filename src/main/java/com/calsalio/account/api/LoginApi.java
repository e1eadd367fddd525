/*
 * Sends the account and password to the login endpoint through the shared network builder and
 * passes the raw response string to the caller's callback.
 */
package com.calsalio.account.api;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComParamContant;
import com.calsalio.common.constant.ComUrls;

import java.util.TreeMap;

/**
 * 登录接口
 */
public class LoginApi {

    public static boolean isLogin() {
        return LoginManager.isLogin();
    }

    /**
     * 账号（手机号或邮箱）密码登录，成功时返回 AuthModel 的 json
     */
    public static void login(ICallback<String> callback, String account, String password, int id) {
        // TreeMap keeps the parameters ordered by key.
        TreeMap<String, String> params = new TreeMap<>();
        params.put(ComParamContant.User.ACCOUNT, account);
        params.put(ComParamContant.User.PASSWORD, password);
        HetBaseNetwork network = new HetBaseNetwork();
        // No access token is attached, so this call works before the user is logged in.
        network.setNoAccessToken();
        new HetNetworkBuilder(network)
                .setCallBack(callback)
                .setParams(params)
                .setUrl(ComUrls.SERVER_HOST + "v1/account/login")
                .setId(id)
                .setHttps()
                .setSign()
                .commit();
    }
}
