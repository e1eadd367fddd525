/*
 * Sends the refresh-token request. It reads the stored refresh token from TokenManager, marks the
 * request to go without an access token, and commits it through HetNetworkBuilder with the
 * caller's callback and id.
 */
package com.calsalio.common.business;

import com.calsalio.common.business.manager.TokenManager;
import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComParamContant;
import com.calsalio.common.constant.ComUrls;

import java.util.TreeMap;

/**
 * token 接口
 */
public class TokenApi {

    /**
     * 用 refreshToken 换取新的 accessToken，成功时返回 AuthModel 的 json
     */
    public static void refresh(ICallback<String> callback, int id) {
        TreeMap<String, String> params = new TreeMap<>();
        // The token is read at call time, so a refresh started after login uses the latest stored
        // value.
        params.put(ComParamContant.Token.REFRESH_TOKEN, TokenManager.getInstance().getAuthModel().getRefreshToken());
        HetBaseNetwork network = new HetBaseNetwork();
        // Must be set before commit, because commit is when the common parameters are built.
        network.setNoAccessToken();
        new HetNetworkBuilder(network)
                .setCallBack(callback)
                .setParams(params)
                .setUrl(ComUrls.Token.REFRESH)
                .setId(id)
                .commit();
    }
}
