/*
 * Implements the bind flow's HTTP interface by handing each request to the static DeviceBindApi
 * methods and turning their ICallback results into IHttpReqListener calls. Success is forwarded as
 * bindSuccess with code 0 and the raw response string. Failure passes the server code and message
 * to bindFailure, and the request id is dropped. getAppId and getWebViewUrl answer from shared app
 * constants without any request.
 */
package com.calsalio.bindlibrary.biz.bind.http;

import com.calsalio.common.AppContext;
import com.calsalio.common.bind.logic.IHttpCallBack;
import com.calsalio.common.bind.logic.IHttpReqListener;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.utils.TimeUtils;
import com.calsalio.room.manager.RoomManager;

import java.util.Map;

/**
 * 绑定接口回调
 */
public class BindHttpCallbackImpl implements IHttpCallBack {
    /**
     * 获取绑定配置参数信息
     *
     * @param httpListener 接口回调
     */
    @Override
    public void getBindConfig(final IHttpReqListener httpListener) {
        // No parameters are sent, and the response body is passed through untouched.
        DeviceBindApi.getBindConfig(new ICallback<String>() {
            @Override
            public void onSuccess(String result, int id) {
                // Code 0 is used on success whatever the server put inside result, so callers must
                // parse result to learn more.
                httpListener.bindSuccess(0, result);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                httpListener.bindFailure(code, msg);
            }
        });
    }

    /**
     * 设备绑定接口
     *
     * @param mac           设备MAC 地址
     * @param type          产品类型
     * @param deviceId      设备id
     * @param httpListener  接口回调
     */
    @Override
    public void bind(String mac ,int type,String deviceId, final IHttpReqListener httpListener) throws Exception {

        // The time-difference value is sent as the timeZone field, and type is turned into a
        // string for productId, so type 3 becomes "3".
        DeviceBindApi.bind(new ICallback<String>() {
            @Override
            public void onSuccess(String result, int id) {
                httpListener.bindSuccess(0, result);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                httpListener.bindFailure(code, msg);
            }
        }, TimeUtils.getTimeDifference(), mac, type+"", deviceId);
    }

    /**
     * 查询绑定状态接口
     *
     * @param deviceId     设备ID
     * @param httpListener 绑定回调
     */
    @Override
    public void checkBindStatus(String deviceId, final IHttpReqListener httpListener) throws Exception {
        // Sends only deviceId from here; DeviceBindApi adds version 1.1 to this query.
        DeviceBindApi.getBindState(new ICallback<String>() {
            @Override
            public void onSuccess(String result, int id) {
                httpListener.bindSuccess(0, result);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                httpListener.bindFailure(code, msg);
            }
        },deviceId);
    }

    /**
     * 获取设备类型列表接口实现
     *
     * @param httpListener 绑定回调
     * @throws Exception
     */
    @Override
    public void getDeviceTypeList(final IHttpReqListener httpListener) throws Exception {
        DeviceBindApi.listType(new ICallback<String>() {
            @Override
            public void onSuccess(String result, int id) {
                httpListener.bindSuccess(0, result);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                httpListener.bindFailure(code, msg);
            }
        });
    }

    @Override
    public void getDeviceSubTypeList(String deviceTypeId, final IHttpReqListener httpListener) throws Exception {
        // deviceTypeId selects the parent type whose products are listed; DeviceBindApi also sends
        // appType 1.
        DeviceBindApi.listSubType(new ICallback<String>() {
            @Override
            public void onSuccess(String result, int id) {
                httpListener.bindSuccess(0, result);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                httpListener.bindFailure(code, msg);
            }
        }, deviceTypeId);
    }

    @Override
    public void bind(String mac, String deviceBrandId, String deviceType, String deviceSubtypeId,String bindType, int protocol,
                     final IHttpReqListener callback) throws Exception {
        // This overload sends brand, type, subtype and bind type instead of a product id, and
        // protocol reaches the server only when it is 0.
        DeviceBindApi.bind(new ICallback<String>() {
            @Override
            public void onSuccess(String result, int id) {
                callback.bindSuccess(0,result);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                callback.bindFailure(code,msg);
            }
        }, TimeUtils.getTimeDifference(),mac, deviceBrandId, deviceType, deviceSubtypeId,bindType, protocol);
    }

    /**
     * 绑定后更新接口信息
     *
     * @param mainVersionBle
     * @param extVersionBle
     * @param ronghao
     * @param httpListener
     */
    @Override
    public void updateAfterBind(String mainVersionBle, String extVersionBle, String ronghao,
                                IHttpReqListener httpListener) throws Exception {
    }

    @Override
    public void getRoomList(com.calsalio.common.bind.logic.ICallback<Map<String, String>> callback) throws Exception {
        RoomManager.getInstance().getRoomList();
    }

    @Override
    public String getAppId() {
        // Read from AppContext on each call rather than cached here.
        return AppContext.getAppId();
    }

    @Override
    public String getWebViewUrl() {
        // Built on each call from the H5 host constant plus a fixed add-device page path.
        return ComUrls.H5_SERVER_HOST+"/wifiSetting/addDevice.html";
    }
}
