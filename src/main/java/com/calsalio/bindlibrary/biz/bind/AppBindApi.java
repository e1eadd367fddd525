/*
 * Entry point for device binding: a static start call builds an instance, which creates the Wi-Fi,
 * BLE and HTTP callback objects and gives the caller's ICallback, bind model and bind type to the
 * Wi-Fi callback. The instance then launches either the bind main screen or the scan screen and is
 * registered in the BindManager singleton. Later screens reach the three callbacks and the bind
 * model through the IBindManager getters. The Wi-Fi callback sits in a static field, so each new
 * instance replaces the one that every existing instance returns.
 */
package com.calsalio.bindlibrary.biz.bind;

import android.app.Activity;
import android.content.Intent;

import com.calsalio.bindlibrary.biz.bind.ble.BleCallBackImpl;
import com.calsalio.bindlibrary.biz.bind.http.BindHttpCallbackImpl;
import com.calsalio.bindlibrary.biz.bind.wifi.WiFiCallBackImpl;
import com.calsalio.bindlibrary.qr_code.MipcaActivityCapture;
import com.calsalio.bindlibrary.ui.BindMainActivity;
import com.calsalio.common.bind.logic.IHttpCallBack;
import com.calsalio.common.bind.logic.ble.IBleCallBack;
import com.calsalio.common.bind.logic.maneger.IBindManager;
import com.calsalio.common.bind.logic.maneger.impl.BindManager;
import com.calsalio.common.bind.logic.model.BindNeedModel;
import com.calsalio.common.bind.logic.wifi.IWiFiCallBack;
import com.calsalio.common.callback.ICallback;

/**
 * Description : 绑定相关api
 */
public class AppBindApi implements IBindManager<String, Object> {
    private static WiFiCallBackImpl wifiCallBack;
    private BleCallBackImpl bleCallBack;
    private BindHttpCallbackImpl httpCallBack;
    private Activity mContext;

    /**
     * 开始在相应的activity中进行绑定操作
     *
     * @param context       Context 上下文
     * @param bindNeedModel 绑定model
     * @param callback      回调
     * @param intType       绑定类型，1 时打开绑定主界面，其他打开扫码界面
     */
    public static void start(Activity context, BindNeedModel bindNeedModel, ICallback callback, int intType) {
        try {
            // The constructor runs first and already requests the activity, and registration
            // follows once it returns; this works because startActivity only queues the launch. If
            // the constructor throws, registration is skipped and the exception is only printed.
            BindManager.getInstance().setBindManager(new AppBindApi(context, bindNeedModel, callback, intType));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始在相应的activity中进行绑定操作
     *
     * @param context       Context 上下文
     * @param bindNeedModel 绑定model
     * @param callback      回调
     */
    public static void start(Activity context, BindNeedModel bindNeedModel, ICallback callback) {
        try {
            // Same as the four-argument start but leaves the bind type unset, so the scan screen
            // opens.
            BindManager.getInstance().setBindManager(new AppBindApi(context, bindNeedModel, callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始在相应的activity中进行绑定操作
     *
     * @param activity      Context 上下文
     * @param bindNeedData  绑定model
     * @param iWiFiCallBack 回调
     * @param type          绑定类型，1 时打开绑定主界面，其他打开扫码界面
     * @throws Exception
     */
    public AppBindApi(Activity activity, BindNeedModel bindNeedData, ICallback iWiFiCallBack, int type) throws Exception {
        mContext = activity;
        wifiCallBack = new WiFiCallBackImpl(activity);
        bleCallBack = new BleCallBackImpl();
        httpCallBack = new BindHttpCallbackImpl();
        if (wifiCallBack != null) {
            wifiCallBack.setCallback(iWiFiCallBack);
            wifiCallBack.setBindType(type);
            wifiCallBack.setBindNeedModel(bindNeedData);
        }
        // For example, type 1 opens the bind main screen, while 0, 2 or any other value opens the
        // scan screen.
        startBindActivity(type);

    }

    /**
     * 开始在相应的activity中进行绑定操作
     *
     * @param activity      Context 上下文
     * @param bindNeedData  绑定model
     * @param iWiFiCallBack 回调
     * @throws Exception
     */
    public AppBindApi(Activity activity, BindNeedModel bindNeedData, ICallback iWiFiCallBack) throws Exception {
        mContext = activity;
        wifiCallBack = new WiFiCallBackImpl(activity);
        bleCallBack = new BleCallBackImpl();
        httpCallBack = new BindHttpCallbackImpl();
        if (wifiCallBack != null) {
            wifiCallBack.setCallback(iWiFiCallBack);
            wifiCallBack.setBindNeedModel(bindNeedData);
        }
        // -1 selects the scan screen, and this constructor never calls setBindType on the Wi-Fi
        // callback.
        startBindActivity(-1);
    }

    /**
     * mContext must already be set to the caller's Activity, because both branches start the new
     * screen from it with a plain explicit Intent.
     */
    private void startBindActivity(int bindType) {
        if (bindType == 1) {
            mContext.startActivity(new Intent(mContext, BindMainActivity.class));
        } else {
            mContext.startActivity(new Intent(mContext, MipcaActivityCapture.class));
        }
    }

    @Override
    public IWiFiCallBack<String, Object> getWifiCallBack() {
        return wifiCallBack;
    }

    @Override
    public IBleCallBack<Object> getBleCallBack() throws Exception {
        return bleCallBack;
    }

    @Override
    public IHttpCallBack getHttpCallBack() {
        return httpCallBack;
    }

    @Override
    public BindNeedModel getBindModel() {
        // Reads the model stored on the static Wi-Fi callback, so it returns the data passed to
        // the most recent constructor.
        return wifiCallBack.getBindNeedModel();
    }
}
