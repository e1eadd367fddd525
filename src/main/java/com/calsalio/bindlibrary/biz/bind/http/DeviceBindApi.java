/*
 * Sends the binding-related server requests. Each static method puts its form fields in a new
 * TreeMap, so they stay sorted by key. It then chains a new network builder through id -1, the
 * params, setSign, the caller's callback and a path under the server host constant, and commit
 * sends the request. The bind, unbind and Bluetooth version calls also call setHttps, and only
 * getBindConfig sets method 0. The two list calls wrap the callback so that a null one is ignored.
 */
package com.calsalio.bindlibrary.biz.bind.http;

import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;

import java.util.TreeMap;

public class DeviceBindApi {

    /**
     * Sends an empty parameter map, and setSign still runs on it.
     */
    public static void getBindConfig(ICallback<String> callback) {

        TreeMap<String, String> params = new TreeMap<>();

        new HetNetworkBuilder(new HetBaseNetwork()).setId(-1).setParams(params).setSign()
                .setCallBack(callback).setMethod(0).setUrl(ComUrls.SERVER_HOST + "v1/device/getBindConfig").commit();
    }

    public static void getBindState(ICallback<String> callback, String deviceId) {

        TreeMap<String, String> params = new TreeMap<>();
        params.put("deviceId", deviceId);
        // version 1.1 is added to every state query whatever the caller passes.
        params.put("version","1.1");
        new HetNetworkBuilder(new HetBaseNetwork()).setId(-1).setParams(params).setSign()
                .setCallBack(callback).setUrl(ComUrls.SERVER_HOST + "v1/device/getBindState").commit();

    }
    /**
     * Product-id bind: timeZone, mac, productId and deviceId are sent as given, plus version 1.1.
     */
    public static void bind(ICallback<String> callback, String timeZone, String mac, String productId, String deviceId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("timeZone",timeZone);
        params.put("mac", mac);
        params.put("productId", productId);
        params.put("deviceId", deviceId);
        params.put("version","1.1");
        // setHttps comes first in this chain, and the server path is shared with the other bind
        // overload.
        new HetNetworkBuilder(new HetBaseNetwork()).setHttps().setId(-1).setParams(params).setSign()
                .setCallBack(callback).setUrl(ComUrls.SERVER_HOST + "v1/device/bind").commit();
    }

    /**
     * Catalogue bind: the caller's deviceType goes out under the key deviceTypeId. protocol is
     * added only when it equals 0, as "0"; any other value leaves the key out, so protocol 2 sends
     * no protocol field.
     */
    public static void bind(ICallback<String> callback, String timeZone, String mac, String deviceBrandId,
                            String deviceType, String deviceSubtypeId,String bindType, int protocol) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("timeZone", timeZone);
        params.put("mac", mac);
        params.put("deviceBrandId", deviceBrandId);
        params.put("deviceTypeId", deviceType);
        params.put("deviceSubtypeId", deviceSubtypeId);
        params.put("bindType", bindType);
        if(protocol==0){
            params.put("protocol", String.valueOf(protocol));
        }
        new HetNetworkBuilder(new HetBaseNetwork()).setHttps().setId(-1).setParams(params).setSign()
                .setCallBack(callback).setUrl(ComUrls.SERVER_HOST + "v1/device/bind").commit();
    }

    public static void unbind(ICallback<String> callback, String deviceId) {

        TreeMap<String, String> params = new TreeMap<>();
        params.put("deviceId", deviceId);

        // Same chain as the other calls, split over two statements, with setHttps set here too.
        HetNetworkBuilder builder = new HetNetworkBuilder(new HetBaseNetwork());
        builder.setHttps().setId(-1).setParams(params).setSign();
        builder.setCallBack(callback).setUrl(ComUrls.SERVER_HOST + "v1/device/unbind").commit();
    }



    /**
     * The wrapper checks callback for null before each forward, so a null callback makes the
     * response a no-op instead of an exception.
     */
    public static void listType(final ICallback<String> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        HetNetworkBuilder builder = new HetNetworkBuilder(new HetBaseNetwork());
        builder.setId(-1).setParams(params).setSign();
        builder.setCallBack(new ICallback<String>() {
            @Override
            public void onSuccess(String result, int id) {
                if (callback != null) callback.onSuccess(result, id);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                if (callback != null) callback.onFailure(code, msg, id);
            }
        }).setUrl(ComUrls.SERVER_HOST + "v1/device/type/list").commit();
    }


    /***
     * 产品二级分类接口
     * @param callback
     * @param deviceTypeId
     */
    public static void listSubType(final ICallback<String> callback,String deviceTypeId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("deviceTypeId", deviceTypeId);
        // appType is fixed to 1 for every call.
        params.put("appType","1");
        HetNetworkBuilder builder = new HetNetworkBuilder(new HetBaseNetwork());
        builder.setId(-1).setParams(params).setSign();
        builder.setCallBack(new ICallback<String>() {
            @Override
            public void onSuccess(String result, int id) {
                if (callback != null) callback.onSuccess(result, id);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                if (callback != null) callback.onFailure(code, msg, id);
            }
        }).setUrl(ComUrls.SERVER_HOST + "v1/device/product/list").commit();
    }

    /***
     * 设置蓝牙版本接口
     * @param callback
     * @param deviceId 设备id
     */
    public static void setBluVersion(ICallback<String> callback,String deviceId,String extVersion,String mainVersion,String deviceBrandId) {
        // Sends deviceId, both version strings and deviceBrandId as given, over HTTPS.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("deviceId",deviceId);
        params.put("extVersion",extVersion);
        params.put("mainVersion",mainVersion);
        params.put("deviceBrandId",deviceBrandId);
        HetNetworkBuilder builder = new HetNetworkBuilder(new HetBaseNetwork());
        builder.setHttps().setId(-1).setParams(params).setSign();
        builder.setCallBack(callback).setUrl(ComUrls.SERVER_HOST + "v1/device/setBleVersion").commit();
    }

}
