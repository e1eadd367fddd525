package com.calsalio.device.api;

import com.google.gson.reflect.TypeToken;
import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.HttpUtils;
import com.calsalio.device.model.DeviceModel;

import java.util.List;
import java.util.TreeMap;

/**
 * 用户的设备: 设备列表, 修改 (名称, 房间), 解绑
 */
public class DeviceBindApi {
    public static final String GET_BIND = "v1/device/getBind";
    public static final String UPDATE = "v1/device/update";

    /**
     * 用户绑定和被分享的设备; 参数为空时不传
     */
    public static void getBind(final ICallback<List<DeviceModel>> callback, String roomId, String pageIndex, String pageRows) {
        TreeMap<String, String> params = new TreeMap<>();
        // Each paging or room filter is sent only when non-null.
        HttpUtils.putIfNotNull(params, "roomId", roomId);
        HttpUtils.putIfNotNull(params, "pageIndex", pageIndex);
        HttpUtils.putIfNotNull(params, "pageRows", pageRows);
        // The raw reply is parsed into a DeviceModel list before the caller sees it. Failures pass
        // through unchanged with the same code, message and id.
        new HetNetworkBuilder(new HetBaseNetwork()).setHttps().setId(-1).setParams(params).setSign()
                .setCallBack(new ICallback<String>() {
                    @Override
                    public void onSuccess(String s, int id) {
                        List<DeviceModel> list = GsonUtil.getGsonInstance().fromJson(s, new TypeToken<List<DeviceModel>>() {
                        }.getType());
                        callback.onSuccess(list, id);
                    }

                    @Override
                    public void onFailure(int code, String msg, int id) {
                        callback.onFailure(code, msg, id);
                    }
                }).setUrl(ComUrls.SERVER_HOST + GET_BIND).commit();
    }

    /**
     * 修改设备名称或所在房间, 为空的不改
     */
    public static void update(ICallback<String> callback, String deviceId, String deviceName, String roomId) {
        TreeMap<String, String> params = new TreeMap<>();
        // deviceId is always sent. A null name or room is left out, so the server keeps the
        // current value.
        params.put("deviceId", deviceId);
        HttpUtils.putIfNotNull(params, "deviceName", deviceName);
        HttpUtils.putIfNotNull(params, "roomId", roomId);
        new HetNetworkBuilder(new HetBaseNetwork()).setHttps().setId(-1).setParams(params).setSign()
                .setCallBack(callback).setUrl(ComUrls.SERVER_HOST + UPDATE).commit();
    }

    public static void unbind(ICallback<String> callback, String deviceId) {
        // This uses the fully qualified name because the bind library has a class with the same
        // simple name, and this class shadows it.
        com.calsalio.bindlibrary.biz.bind.http.DeviceBindApi.unbind(callback, deviceId);
    }
}
