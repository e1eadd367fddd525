/*
 * Wraps the ServiceManager singleton for SmartLink LAN links. It picks the key to scan and send
 * with: either the bytes of the MD5 string of the current user id, or a device's own userKey. It
 * forwards device online changes to a listener, which DeviceManager sets to itself. Each init call
 * initializes and starts a scan only when logged in, but registers the online listener in any
 * case.
 */
package com.calsalio.device.biz;

import android.os.RemoteException;

import com.calsalio.UdpCore.ServiceManager;
import com.calsalio.UdpCore.keepalive.OnDeviceOnlineListener;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.manager.UserManager;
import com.calsalio.common.AppContext;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.SecurityUtils;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.wifi.common.callback.OnSendListener;

import java.util.HashSet;
import java.util.Set;

public class SmartLinkManager {
    private ServiceManager mServiceManager;

    private ISmartLinkStatusListener mLinkStatusListener;

    /**
     * Built when the manager is constructed, with the MAC addresses of the devices DeviceManager
     * knows at that moment (an empty set when not logged in). Reports are passed on only once a
     * listener is set.
     */
    private OnDeviceOnlineListener onDeviceOnlineListener = new OnDeviceOnlineListener(getMacSet()) {
        @Override
        public void onLine(boolean online, String macAddr) {
            if(mLinkStatusListener != null){
                mLinkStatusListener.onLine(online,macAddr);
            }
        }
    };

    public SmartLinkManager() {
        mServiceManager =ServiceManager.getInstance();
    }

    public void setLinkStatusListener(ISmartLinkStatusListener linkStatusListener) {
        this.mLinkStatusListener = linkStatusListener;
    }

    /**
     * 初始化 设备直连,请在首页添加扫描
     */
    @Deprecated
    public void initSmartLink() throws Exception {
        mServiceManager = ServiceManager.getInstance();
        if (LoginManager.isLogin()) {
            mServiceManager.init(AppContext.getInstance().getAppContext(), getLocalSmartLinkKey());
            LogUtils.e("userKey1  " + getLocalSmartLinkKey());
            mServiceManager.startScan(getLocalSmartLinkKey());
        }
        mServiceManager.registerDeviceOnlineListener(onDeviceOnlineListener);
    }

    /**
     * 初始化 设备直连,请在首页添加扫描
     */
    public void initSmartLink(DeviceModel model) throws Exception {
        mServiceManager = ServiceManager.getInstance();
        if (LoginManager.isLogin()) {
            mServiceManager.init(AppContext.getInstance().getAppContext(), getSmartLinkKey(model));
            LogUtils.e("userKey2  " + getSmartLinkKey(model));
            mServiceManager.startScan(getSmartLinkKey(model));
        }
        mServiceManager.registerDeviceOnlineListener(onDeviceOnlineListener);
    }
    public void startScan(byte[] userKey) {
        mServiceManager.startScan(userKey);
    }

    public void startScan() {
        mServiceManager.startScan(getLocalSmartLinkKey());
    }

    /**
     * 释放 设备直连,退出登录时请释放
     */
    public void disInitSmartLink() {
        try {
            mServiceManager.unBind(AppContext.getInstance().getAppContext());
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * SmartLink 发送的key根据Model情况分别定义
     *
     * @param datas
     * @param model
     * @throws Exception
     */
    public void send(byte[] datas, DeviceModel model, OnSendListener listener) throws Exception {
        mServiceManager.send(datas, getSmartLinkKey(model), model.getMacAddress(), listener);
    }

    /**
     * 设备直连管理者,SDK自身需要初始化
     *
     * @return ServiceManager SmartLink管理者
     * @throws Exception 异常
     */
    public ServiceManager getSmartLinkServiceManager() throws Exception {
        // Re-runs initSmartLink on every call, so each call initializes, scans and registers the
        // listener again.
        initSmartLink();
        return mServiceManager;
    }

    public  ServiceManager getSmartLinkServiceManager(DeviceModel model) throws Exception {
        initSmartLink(model);
        // After init, the model's userKey is also set as ServiceManager's current user key.
        setDeviceKeyToSmartLink(model);
        return mServiceManager;
    }

    public static byte[] getLocalSmartLinkKey() {
        LogUtils.e("userId  bind " + UserManager.getInstance().getUserModel().getUserId());
        // The local key is the current user id run through SecurityUtils.string2MD5, then the
        // resulting string's bytes in the platform default charset.
        return SecurityUtils.string2MD5(UserManager.getInstance().getUserModel().getUserId()).getBytes();
    }

    /**
     * SmartLink 发送的key
     *
     * @return
     */
    public static byte[] getSmartLinkKey(DeviceModel deviceModel) {
        return deviceModel.getUserKey().getBytes();
    }

    public static byte[] getLocalSmartLinkKey(DeviceModel deviceModel) {
        LogUtils.e("userId control  " + deviceModel.getAuthUserId());
        // Same derivation as the local key, but from the device's authUserId instead of the
        // signed-in user's id.
        return SecurityUtils.string2MD5(deviceModel.getAuthUserId()).getBytes();
    }

    /**
     * 判断设备是否局域网在线
     *
     * @param deviceModel
     * @return
     */
    public static boolean isLanOnline(DeviceModel deviceModel) {
        // Null models count as not LAN online, without asking ServiceManager.
        if (deviceModel == null) {
            return false;
        }
        return ServiceManager.getInstance().isLanOnline(deviceModel.getMacAddress());
    }


    /**
     * Static entry point that reaches DeviceManager's package-private initDeviceInfo(byte) from
     * within the same package.
     */
    public static void initDeviceInfo(byte init) throws Exception{
       DeviceManager.getInstance().initDeviceInfo(init);
    }

    /**
     * 设置调用设备  Key IDK
     */
    public void setDeviceKeyToSmartLink(DeviceModel deviceModel) {
        mServiceManager.setmUserKey(getSmartLinkKey(deviceModel));
    }

    /**
     * 设置本是用户Key
     */
    public void setLocalKeyToSmartLink(DeviceModel deviceModel) {
        mServiceManager.setmUserKey(getLocalSmartLinkKey(deviceModel));
    }

    private HashSet<String> getMacSet() {
        HashSet<String> set = new HashSet<>();
        Set<DeviceModel> deviceList = DeviceManager.getInstance().getDeviceList();
        // not logged in: no devices known yet
        if (deviceList == null) {
            return set;
        }
        for (DeviceModel deviceModel : deviceList) {
            set.add(deviceModel.getMacAddress());
        }
        return set;
    }
}
