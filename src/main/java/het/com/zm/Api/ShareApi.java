/*
 * Issues the device-sharing and in-app message requests against fixed paths under the server host.
 * The sharing calls build HTTPS requests directly, all signed except getUserByAccount. The list
 * endpoints wrap the caller's callback so they can parse the reply with Gson. The message calls go
 * through BaseApi with signing and the network-first cache. Every request uses id -1, and the list
 * wrappers accept a null callback.
 */
package het.com.zm.Api;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.utils.GsonUtil;

import het.com.zm.share.model.DeviceUserModel;
import het.com.zm.share.model.HasShareDeviceModel;
import het.com.zm.share.model.MessageListModel;
import het.com.zm.share.model.SearchUserModel;

import java.lang.reflect.Type;
import java.util.List;
import java.util.TreeMap;

/**
 * 设备共享  api
 */
public class ShareApi {

    /**
     * 获取有哪些设备服务
     *
     * @param callback
     */
    public static void getAuthDevice(final ICallback<List<HasShareDeviceModel>> callback) {
        // Sends no parameters and sets no method, which leaves the builder's default in place.
        TreeMap<String, String> params = new TreeMap<>();
        new HetNetworkBuilder(new HetBaseNetwork()).setHttps().setId(-1)
                .setParams(params).setSign().setCallBack(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                Type type = new TypeToken<List<HasShareDeviceModel>>() {
                }.getType();
                // Builds a raw List of HasShareDeviceModel from the type token; with a null
                // callback the reply is parsed and then dropped.
                List ret = GsonUtil.getGsonInstance().fromJson(s, type);
                if (callback != null) {
                    callback.onSuccess(ret, id);
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                if (callback != null) {

                    callback.onFailure(code, msg, id);
                }
            }
        }).setUrl(ComUrls.SERVER_HOST + "v1/device/auth/getAuthDevice").commit();
    }

    public static void invite(final ICallback<String> callback, String deviceId, String account) {
        TreeMap<String, String> params = new TreeMap<>();
        String url;
        // A comma means several ids: "12,34" splits into 2 parts and goes to multiInvite as
        // deviceIds, while "12" goes to invite as deviceId. split drops trailing empty parts, so
        // "12," counts as one id but is sent unchanged.
        if (deviceId.split(",").length > 1) {
            params.put("deviceIds", deviceId);
            url = "v1/device/auth/multiInvite";
        } else {
            params.put("deviceId", deviceId);
            url = "v1/device/auth/invite";
        }
        params.put("account", account);
        // The caller's callback receives the raw reply text; nothing is parsed here.
        new HetNetworkBuilder(new HetBaseNetwork()).setHttps().setId(-1)
                .setParams(params).setSign().setCallBack(callback).setUrl(ComUrls.SERVER_HOST + url).commit();
    }

    public static void del(final ICallback<String> callback, String deviceId, String userId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("deviceId", deviceId);
        // userId is optional; when it is null only deviceId is sent.
        if (userId != null) {
            params.put("userId", userId);
        }
        new HetNetworkBuilder(new HetBaseNetwork()).setHttps().setId(-1)
                .setParams(params).setSign().setCallBack(callback).setUrl(ComUrls.SERVER_HOST + "v1/device/auth/del").commit();
    }

    public static void agree(final ICallback<String> callback, String deviceId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("deviceId", deviceId);
        new HetNetworkBuilder(new HetBaseNetwork()).setHttps().setId(-1)
                .setParams(params).setSign().setCallBack(callback).setUrl(ComUrls.SERVER_HOST + "v1/device/auth/agree").commit();
    }

    /**
     * 获取设备授权用户
     */
    public static void getDeviceAuthUser(final ICallback<List<DeviceUserModel>> callback, String deviceId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("deviceId", deviceId);
        new HetNetworkBuilder(new HetBaseNetwork()).setHttps().setId(-1)
                .setParams(params).setSign().setCallBack(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                Type type = new TypeToken<List<DeviceUserModel>>() {
                }.getType();
                // Parsed into a raw List of DeviceUserModel before the null check.
                List ret = GsonUtil.getGsonInstance().fromJson(s, type);
                if (callback != null) {

                    callback.onSuccess(ret, id);
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                if (callback != null) {
                    callback.onFailure(code, msg, id);
                }
            }
        }).setUrl(ComUrls.SERVER_HOST + "v1/device/auth/getDeviceAuthUser").commit();
    }

    /**
     * 被授权设备列表
     *
     * @param callback
     */
    public static void getAuthFriendDevice(final ICallback<List<HasShareDeviceModel>> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        // Differs from getAuthDevice only in its endpoint path.
        new HetNetworkBuilder(new HetBaseNetwork()).setHttps().setId(-1)
                .setParams(params).setSign().setCallBack(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                Type type = new TypeToken<List<HasShareDeviceModel>>() {
                }.getType();
                List ret = GsonUtil.getGsonInstance().fromJson(s, type);
                if (callback != null) {

                    callback.onSuccess(ret, id);
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                if (callback != null) {
                    callback.onFailure(code, msg, id);
                }
            }
        }).setUrl(ComUrls.SERVER_HOST + "v1/device/auth/getAuthFriendDevice").commit();
    }

    /**
     * 根据账户查询账户信息
     *
     * @param account
     * @param callback
     */
    public static void getUserByAccount(final ICallback<SearchUserModel> callback, String account, String deviceId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("account", account);
        // An empty or null deviceId is left out of the query.
        if (!TextUtils.isEmpty(deviceId)) {
            params.put("deviceId", deviceId);
        }
        // Unlike the other sharing calls, this one is not signed and sets method 0 explicitly. The
        // callback is used without a null check, so it must be non-null.
        new HetNetworkBuilder
                (new HetBaseNetwork()).setId(-1)
                .setParams(params).setHttps().setMethod(0)
                .setUrl(ComUrls.SERVER_HOST + "v1/user/getUserByAccount").setCallBack(new ICallback<String>() {
            @Override
            public void onSuccess(String content, int id) {
                // Parses a single SearchUserModel object rather than a list.
                SearchUserModel searchUserModel = GsonUtil.getGsonInstance().fromJson(content, SearchUserModel.class);
                callback.onSuccess(searchUserModel, id);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                callback.onFailure(code, msg, id);
            }
        }).commit();
    }

    /**
     * 获取站内信列表
     *
     * @param messageId
     * @param pageRows
     * @param callback
     */
    public static void getListByPage(final ICallback<MessageListModel> callback, String pageRows, String messageId) {
        TreeMap<String, String> params = new TreeMap<>();
        // messageId is optional; without it only pageRows is sent.
        if (messageId != null) {
            params.put("messageId", messageId);
        }
        params.put("pageRows", pageRows);
        Type type = new TypeToken<MessageListModel>() {
        }.getType();
        // HTTPS off, signing on, network-first cache and method 0. On failure, the last saved
        // reply for the same pageRows and messageId is delivered with id CACHE_ID.
        new BaseApi().submit(callback, type, WeatherBiz.Topics.GET_MESSAGE, params, false, true, true, 0);
    }

    /**
     * 删除站内信
     *
     * @param callback
     */
    public static void del(final ICallback<String> callback, String messageId) {
        // Two-argument overload; the three-argument del with deviceId goes to the sharing endpoint
        // instead.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("messageId", messageId);
        Type type = new TypeToken<String>() {
        }.getType();
        // Uses the same network-first cache, keyed by the delete topic and messageId.
        new BaseApi().submit(callback, type, WeatherBiz.Topics.DEL_MESSAGE, params, false, true, true, 0);
    }

    /**
     * 标记站内信已读
     *
     * @param callback
     * @param messageId
     */
    public static void update(final ICallback<String> callback, String messageId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("messageId", messageId);
        Type type = new TypeToken<String>() {
        }.getType();
        // Same cached, signed path as del, with the update topic.
        new BaseApi().submit(callback, type, WeatherBiz.Topics.UPDATE_MESSAGE, params, false, true, true, 0);
    }
}
