/*
 * Client calls for the device endpoints: device info, online status, run data, config read and
 * config write. Each public method only picks a path constant and passes the device id to submit;
 * set also passes the config JSON. submit builds the parameter map and sends one request through
 * the network builder, and results reach the caller only through the ICallback.
 */
package com.calsalio.device.api;

import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;

import java.util.TreeMap;

/**
 * 设备 (大循环) api: 设备信息, 在线状态, 运行数据, 配置数据, 控制
 */
public class DeviceApi {
    public static final String GET_DEVICE_INFO = "v1/device/getDeviceInfo";
    public static final String GET_ONLINE_STATUS = "v1/device/getOnlineStatus";
    public static final String GET_RUN = "v1/device/data/getRun";
    public static final String GET_CONFIG = "v1/device/config/get";
    public static final String SET_CONFIG = "v1/device/config/set";

    /**
     * data 为设备信息 (DeviceModel 的 json)
     */
    public static void getDeviceInfo(ICallback<String> callback, String deviceId) {
        submit(callback, GET_DEVICE_INFO, deviceId, null);
    }

    /**
     * data 为 "1" 时设备在线
     */
    public static void getDeviceOnlineStatus(ICallback<String> callback, String deviceId) {
        submit(callback, GET_ONLINE_STATUS, deviceId, null);
    }

    public static void getRun(ICallback<String> callback, String deviceId) {
        submit(callback, GET_RUN, deviceId, null);
    }

    public static void getConfig(ICallback<String> callback, String deviceId) {
        submit(callback, GET_CONFIG, deviceId, null);
    }

    /**
     * 下发配置, data 为设备的配置
     */
    public static void set(ICallback<String> callback, String deviceId, String json) {
        submit(callback, SET_CONFIG, deviceId, json);
    }

    private static void submit(ICallback<String> callback, String path, String deviceId, String json) {
        // A TreeMap keeps the parameter keys in sorted order.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("deviceId", deviceId);
        // Only set passes JSON; the read calls send deviceId alone.
        if (json != null) {
            params.put("json", json);
        }
        // The full URL is the server host followed by the relative path, for example SERVER_HOST +
        // "v1/device/data/getRun". commit runs last, after every setting has been applied.
        new HetNetworkBuilder(new HetBaseNetwork()).setHttps().setId(-1).setParams(params).setSign()
                .setCallBack(callback).setUrl(ComUrls.SERVER_HOST + path).commit();
    }
}
