/*
 * Adapts the SmartLink manipulator to the BaseWiFiImpl binding API. Each lifecycle call runs the
 * base implementation first and then forwards to the manipulator. init must run before any other
 * call, because it builds the configure-event handler and obtains the manipulator instance that
 * the other methods use. Scan and bind results from the manipulator are reshaped for
 * OnScanListener and OnBindListener. onComplete and onQrScanRespose report to the ICallback given
 * to setCallback.
 */
package com.calsalio.bindlibrary.biz.bind.wifi;

import android.content.Context;

import com.calsalio.UdpCore.smartlink.SmartLinkManipualtor;
import com.calsalio.UdpCore.smartlink.bind.IBindListener;
import com.calsalio.UdpCore.smartlink.bind.IScanListener;
import com.calsalio.UdpCore.smartlink.callback.OnDiffComplayEvents;
import com.calsalio.common.bind.logic.BaseWiFiImpl;
import com.calsalio.common.bind.logic.model.BindNeedModel;
import com.calsalio.common.bind.logic.wifi.OnBindListener;
import com.calsalio.common.bind.logic.wifi.OnScanListener;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.wifi.common.model.DeviceModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class WiFiCallBackImpl extends BaseWiFiImpl<String,Object> {


    protected static final String TAG = "smartlink";
    /**
     * Created in init; its only override forwards configure events to onStartConfig.
     */
    private OnDiffComplayEvents onDiffComplayEvents;
    private SmartLinkManipualtor smartLinkManipualtor;

    /**
     * onComplete and onQrScanRespose both call this without a null check, so setCallback must run
     * before either result arrives.
     */
    private ICallback callback;

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }


    public WiFiCallBackImpl(Context mContext) {
        super(mContext);
    }

    private void initDiffComplayEvents(int type){
        onDiffComplayEvents =new OnDiffComplayEvents(type) {
            @Override
            public void onConfigure(Object v) {
                WiFiCallBackImpl.this.onStartConfig(v);
            }
        };
    }

    @Override
    public void init(int type) {
        super.init(type);
        // The mask keeps the low 12 bits of the type stored by super.init, so 0x1003 becomes
        // 0x003. The events object has to exist before getInstence receives it on the next line.
        initDiffComplayEvents(this.type& 0x0fff);
        smartLinkManipualtor = SmartLinkManipualtor.getInstence(mContext, onDiffComplayEvents);
    }

    @Override
    public void reloadBindData() throws Exception {
        super.reloadBindData();
        // Server ip and port must be non-null and non-empty, while the user key only has to be
        // non-null. Any failed check throws before the manipulator is changed, so it never gets a
        // partial configuration.
        if (bindNeedModel == null)
            throw new Exception("bindNeedModel is null");

        if (bindNeedModel.getServerIp() == null || bindNeedModel.getServerIp().equals(""))
            throw new Exception("serverIp is null or empty");

        if (bindNeedModel.getServerPort() == null || bindNeedModel.getServerPort().equals(""))
            throw new Exception("server port is null or empty");

        if (bindNeedModel.getUserKey() == null)
            throw new Exception("user key is null");

        smartLinkManipualtor.setServerIp(bindNeedModel.getServerIp());
        smartLinkManipualtor.setServerPort(bindNeedModel.getServerPort());
        smartLinkManipualtor.setKey(bindNeedModel.getUserKey());
    }

    @Override
    public void setRouterPassword(String password) throws Exception {
        super.setRouterPassword(password);
        smartLinkManipualtor.setSsid_pwd(password);
    }

    @Override
    public void setOnScanListener(final OnScanListener onScanListener) throws Exception {
        super.setOnScanListener(onScanListener);
        // Unpacks each found DeviceModel into the separate onDiscover arguments: mac, customer id,
        // type, subtype and open-protocol flag.
        smartLinkManipualtor.setOnScanListener(new IScanListener() {
            @Override
            public void onFind(DeviceModel d) {
                onScanListener.onDiscover(d.deviceMac, d.getCustomerId(), d.getDeviceType(), d.getDeviceSubType(), d.isOpenProtocol());
            }
            @Override
            public void onScanProgress(int progress) {
                onScanListener.onScanProgress(progress);
            }
        });

    }

    @Override
    public void scan() throws Exception {
        super.scan();
        smartLinkManipualtor.scan();
    }

    @Override
    public void stopScan() throws Exception {
        super.stopScan();
        smartLinkManipualtor.stopScan();
    }

    @Override
    public void addSelect(String deviceId) throws Exception {
        super.addSelect(deviceId);
        smartLinkManipualtor.addSelcet(deviceId);
    }

    @Override
    public void deleteSelect(String deviceId) throws Exception {
        super.deleteSelect(deviceId);
        smartLinkManipualtor.deleteSelcet(deviceId);
    }

    @Override
    public Set<String> getSelectSet() throws Exception {
        super.getSelectSet();
        // The base call's result is discarded, and the set returned comes from the manipulator.
        return smartLinkManipualtor.getSelectSet();
    }

    @Override
    public void setOnBindListener(final OnBindListener onBindListener) throws Exception {
        super.setOnBindListener(onBindListener);
        smartLinkManipualtor.setOnBindListener(new IBindListener() {
            @Override
            public void onBindProgress(int progress) {
                onBindListener.onBindProgress(progress);
            }

            @Override
            public void onBindFinish(Object bindResult) {
                // Only a HashMap result reaches onFinish, and null or other types produce no call.
                // Map keys are ignored. Each non-null DeviceModel becomes a two-element array of
                // mac and bind status, so a map with two values, one of them null, yields onFinish
                // with one array.
                if (bindResult != null && bindResult instanceof HashMap) {
                    HashMap<String, DeviceModel> finishDeviceList = (HashMap<String,DeviceModel>)bindResult;
                    Iterator<DeviceModel> it = finishDeviceList.values().iterator();
                    ArrayList<Object> mList = new ArrayList<Object>();
                    while (it.hasNext()) {
                        DeviceModel deviceModel = it.next();
                        if (deviceModel != null) {
                            Object[] obj = {deviceModel.getDeviceMac(), deviceModel.getBindStatus()};
                            mList.add(obj);
                        }
                    }
                    onBindListener.onFinish(mList.toArray());

                }
            }
        });
    }

    @Override
    public void bind() throws Exception {
        super.bind();
        // Calls this class's stopScan, so both the base state and the manipulator stop scanning
        // before the bind begins.
        stopScan();
        smartLinkManipualtor.bind();
    }

    @Override
    public void stopBind() throws Exception {
        super.stopBind();
        smartLinkManipualtor.stopBind();
    }

    @Override
    public void release() throws Exception {
        super.release();
        smartLinkManipualtor.release();
    }

    @Override
    public void onComplete(int status, com.calsalio.common.bind.logic.model.DeviceModel deviceModel) {
        // Success needs status 0 and a device, and it is reported with code 2. Any other status,
        // or a null device, reports failure with code -12.
        if (status == 0 && deviceModel != null) {
            LogUtils.e("Bind CallBack" + callback);
            callback.onSuccess(deviceModel, 2);
        } else {
            LogUtils.e("Bind CallBack" + callback);
            callback.onFailure(-12, "绑定失败", -1);
        }
    }

    @Override
    public void onQrScanRespose(int status,Object model) {
        LogUtils.d("onQrScanRespose"+callback);
        // Every QR response is reported as a success with code 1, whatever the status is.
        callback.onSuccess(model,1);
    }

    @Override
    public void onStartConfig(Object v) {

    }


    @Override
    public void setBindNeedModel(BindNeedModel bindNeedModel) {
        super.setBindNeedModel(bindNeedModel);
    }

}
