/*
 * Starts device binding through AppBindApi with a user key, turns the bind result into this
 * module's DeviceModel and adds it to DeviceManager. The shorter startBind overloads fill in type
 * 1 and, when no key is given, the local smart-link key, and all of them end in the four-argument
 * startBind. Smart-link device info is set up before binding starts and released with
 * disInitDeviceInfo after either outcome. startScan passes a key to ServiceManager.
 */
package com.calsalio.device.biz.bind;

import android.app.Activity;

import com.calsalio.UdpCore.ServiceManager;
import com.calsalio.bindlibrary.biz.bind.AppBindApi;
import com.calsalio.common.bind.logic.model.BindNeedModel;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.SmartLinkManager;
import com.calsalio.device.model.DeviceModel;

public class DeviceBindManager {

    public static String BIND_WEB_VIEW_URL = ComUrls.SERVER_HOST;

    /**
     * The caller's callback always receives this module's DeviceModel type, or null, never the
     * bind library's model.
     */
    public static void startBind(byte[] userKey, Activity activity, final ICallback<DeviceModel> callback, final int type) throws Exception {
        BindNeedModel bindNeedModel = new BindNeedModel();

        bindNeedModel.setUserKey(userKey);
        // Device info must be set up before AppBindApi.start, because both callbacks release it
        // when they finish.
        SmartLinkManager.initDeviceInfo(DeviceManager.INIT_SMART_LINK);
        AppBindApi.start(activity, bindNeedModel, new ICallback() {

            @Override
            public void onSuccess(Object t, int code) {
                DeviceModel rstDeviceModel = null;

                // Only a bind-library DeviceModel carries JSON to convert. Any other result,
                // including null, reaches the caller as a null model with the original code, and
                // nothing is added to DeviceManager.
                if (t != null && t instanceof com.calsalio.common.bind.logic.model.DeviceModel) {
                    com.calsalio.common.bind.logic.model.DeviceModel deviceModel = (com.calsalio.common.bind.logic.model.DeviceModel) t;
                    rstDeviceModel = GsonUtil.getGsonInstance().fromJson((String) deviceModel.getJson(), DeviceModel.class);

                    DeviceManager.getInstance().addDevice(rstDeviceModel);
                }
                // The caller is notified before the device info is released.
                callback.onSuccess(rstDeviceModel, code);
                if (t instanceof com.calsalio.common.bind.logic.model.DeviceModel) {
                    LogUtils.e("Bind CallBack::" + ((com.calsalio.common.bind.logic.model.DeviceModel) t).getDeviceId());
                }
                DeviceManager.getInstance().disInitDeviceInfo();
            }

            @Override
            public void onFailure(int code, String error, int requestCode) {
                LogUtils.e("Bind CallBack" + code + error);
                callback.onFailure(code, error, requestCode);

                // The device info is released on failure as well, so each bind attempt ends with
                // info that was set up being released.
                DeviceManager.getInstance().disInitDeviceInfo();
            }
        }, type);

    }

    public static void startBind(byte[] userKey, Activity activity, final ICallback<DeviceModel> callback) throws Exception {
        startBind(userKey, activity, callback, 1);
    }

    public void startScan(byte[] userKey) {
        ServiceManager.getInstance().startScan(userKey);
    }

    public void startScan() {
        // Same as startScan(byte[]), using the local smart-link key held by DeviceManager.
        ServiceManager.getInstance().startScan(DeviceManager.getInstance().getLocalSmartLinkKey());
    }

    public static void startBind(Activity activity, final ICallback<DeviceModel> callback) throws Exception {
        startBind(activity, callback, 1);
    }

    public static void startBind(Activity activity, final ICallback<DeviceModel> callback, int code) throws Exception {
        // All key-less overloads end here. For example, startBind(activity, cb) becomes
        // startBind(localKey, activity, cb, 1).
        startBind(DeviceManager.getInstance().getLocalSmartLinkKey(), activity, callback, code);
    }
}
