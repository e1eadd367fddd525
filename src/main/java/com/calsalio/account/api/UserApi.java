package com.calsalio.account.api;

import com.calsalio.account.model.UserLocationModel;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComParamContant;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.HttpUtils;

import java.util.TreeMap;

/**
 * 用户资料接口
 */
public class UserApi {

    public static void getUserInfo(ICallback<String> callback, int id) {
        new HetNetworkBuilder(new HetBaseNetwork())
                .setCallBack(callback)
                .setParams(new TreeMap<String, String>())
                .setUrl(ComUrls.SERVER_HOST + "v1/user/get")
                .setId(id)
                .setHttps()
                .setSign()
                .commit();
    }

    public static void update(ICallback<String> callback, UserModel model, int id) {
        TreeMap<String, String> params = new TreeMap<>();
        // Only non-null fields are sent, so unset fields are left out of the update.
        HttpUtils.putIfNotNull(params, ComParamContant.User.USER_NAME, model.getUserName());
        HttpUtils.putIfNotNull(params, ComParamContant.User.AVATAR, model.getAvatar());
        HttpUtils.putIfNotNull(params, ComParamContant.User.SEX, model.getSex());
        HttpUtils.putIfNotNull(params, ComParamContant.User.BIRTHDAY, model.getBirthday());
        HttpUtils.putIfNotNull(params, ComParamContant.User.CITY, model.getCity());
        new HetNetworkBuilder(new HetBaseNetwork())
                .setCallBack(callback)
                .setParams(params)
                .setUrl(ComUrls.SERVER_HOST + "v1/user/update")
                .setId(id)
                .setHttps()
                .setSign()
                .commit();
    }

    /**
     * 服务器按请求来源定位用户所在的省、市、区
     */
    public static void getLocation(final ICallback<UserLocationModel> callback) {
        // The result is parsed into UserLocationModel before the caller sees it; failures are
        // forwarded unchanged.
        new HetNetworkBuilder(new HetBaseNetwork())
                .setCallBack(new ICallback<String>() {
                    @Override
                    public void onSuccess(String s, int id) {
                        callback.onSuccess(GsonUtil.getGsonInstance().fromJson(s, UserLocationModel.class), id);
                    }

                    @Override
                    public void onFailure(int code, String msg, int id) {
                        callback.onFailure(code, msg, id);
                    }
                })
                .setParams(new TreeMap<String, String>())
                .setUrl(ComUrls.SERVER_HOST + "v1/user/getLocation")
                .setId(-1)
                .setHttps()
                .setSign()
                .commit();
    }
}
