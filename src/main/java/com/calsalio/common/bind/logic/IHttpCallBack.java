package com.calsalio.common.bind.logic;

import java.util.Map;

/**
 * 绑定网络请求
 *
 */
public interface IHttpCallBack {


    /**
     * 获取设备类型
     */
    void getDeviceTypeList(IHttpReqListener listener) throws Exception;

    /**
     * 根据设备类型，查询设备子类型
     *
     * @param deviceType 当前设备类型
     */
    void getDeviceSubTypeList(String deviceType, IHttpReqListener bindListener) throws Exception;

    /**
     * 根据设备类型，设备子类型进行绑定
     *
     * @param deviceType    当前设备类型
     * @param subType       当前设备子类型
     * @param deviceMac     设备MAC地址
     * @param deviceToken   设备令牌
     * @param deviceId      设备 ID
     * @param optType       绑定还是解绑
     * @param bindListener  绑定上报的监听
     */
    void bind(String deviceType, String subType, String deviceMac,
                     String deviceToken, String deviceId, int optType,
                     IHttpReqListener bindListener) throws Exception;

    /**
     * 按产品绑定设备，上报设备信息
     *
     * @param deviceMac    设备MAC地址
     * @param productId    产品ID
     * @param deviceId     设备ID，没有时为空串
     * @param bindListener 绑定状态监听
     */
    void bind(String deviceMac, int productId, String deviceId, IHttpReqListener bindListener) throws Exception;


    /**
     * 校验设备绑定
     *
     * @param deviceId  设备 ID
     * @param listener  监听回调
     */
    void checkBindStatus(String deviceId, IHttpReqListener listener) throws Exception;

    /**
     *　绑定成功后，设置设备详细信息
     *
     * @param deviceId    设备ID
     * @param deviceName  设备名称
     * @param groupId     房间分组ID
     * @param listener      网络请求回调
     */
    void updateAfterBind(String deviceId, String deviceName, String groupId, IHttpReqListener listener) throws Exception;

    /**
     *　获取用户房间列表
     *
     * @param listener      网络请求回调
     */
    void getRoomList(ICallback<Map<String, String>> listener) throws Exception;

    /**
     * 获取绑定配置信息
     *
     * @param listener
     */
    void getBindConfig(IHttpReqListener listener);

    /**
     * 通过宿主APP获取应用ID

     * @return  应用Id
     */
    String getAppId();


    /**
     * 获取WebView配置信息
     * @return    WebView配置信息
     */
    String getWebViewUrl();


}
