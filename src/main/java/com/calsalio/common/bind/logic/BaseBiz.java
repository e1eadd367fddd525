/*
 * Base for the device-binding flows. builder picks a BLE, AP or Wi-Fi subclass from a type or a
 * device model, and each subclass implements scan, bind, stop and release. Subclasses report
 * progress from worker threads through onEventMainThread. That method posts a Message to a
 * main-looper Handler, which forwards it by its what code to the registered OnBindCallBack.
 * Subclasses share the selected-device map, the current and target device, the isBinding flag, and
 * a static BindManager whose BLE and Wi-Fi callbacks are released on scan timeout. parseJson
 * extracts the data part of a server reply.
 */
package com.calsalio.common.bind.logic;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.calsalio.common.bind.logic.ap.ApBindBiz;
import com.calsalio.common.bind.logic.ble.BleBindBiz;
import com.calsalio.common.bind.logic.maneger.impl.BindManager;
import com.calsalio.common.bind.logic.model.DeviceModel;
import com.calsalio.common.bind.logic.msg.MessgeModel;
import com.calsalio.common.bind.logic.wifi.WiFiBindBiz;

import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseBiz {

    //需要显示的扫描提示
    public static final int BIND_TIPS = 1;
    //更新的数据
    public static final int BIND_UPDATE_SCAN = 2;
    //当前扫描的进度
    public static final int BIND_PROGRASS_SCAN = 3;
    //扫描超时
    public static final int BIND_TIME_OUT_SCAN = 4;
    //绑定进度
    public static final int BIND_PROGRASS_BIND = 5;
    //绑定成功
    public static final int BIND_BIND_SUCESS = 6;
    //绑定失败
    public static final int BIND_BIND_FALIED = 7;

    /**
     * Sent as arg1 with BIND_TIME_OUT_SCAN to choose which bindManager callback the handler
     * releases.
     */
    public static final int BIND_FOR_AP = 4096;
    public static final int BIND_FOR_BLE = 8192;
    public static final int BIND_FOR_WIFI = 12288;

    /**
     * 绑定流程的类方式
     */
    protected int bindType;
    /**
     * 绑定的时候需要用到的
     */
    protected Hashtable<String, DeviceModel> waitBindHashMap = new Hashtable<>();

    protected Hashtable<String, DeviceModel> discoverHashtable = new Hashtable<String, DeviceModel>();

    protected OnBindCallBack onBindCallBack;

    protected DeviceModel curDevice;

    protected DeviceModel targetDevice;

    /**
     * 绑定的流程是否结束：true则绑定没完成，false则绑定完成
     */
    protected boolean isBinding = true;
    /**
     * 允许设备扫描的次数
     */
    protected static final int Check_Bind_Count = 60;

    /**
     * 当前绑定流程的数据
     */
    protected List<DeviceModel> mDataList;
    /**
     * 当前数据的起始位置
     */
    protected int startIndex = 0;
    /**
     * 上下文
     */
    protected Context mContext;
    /**
     * 绑定管理类
     **/
    protected static BindManager bindManager = BindManager.getInstance();
    /**
     * 绑定设备类型的标示
     */
    protected String deviceType;

    /**
     * mContext must be an Activity if tips is used, because tips casts it.
     */
    public BaseBiz(Context mContext) {
        this.mContext = mContext;
    }

    public BaseBiz(Context mContext, int bindType) {
        this(mContext);
        this.bindType = bindType;
    }

    /**
     * 绑定流程中的所有UI提示和Dialog的显示都有这个方法实现
     * 所有的逻辑都会在这里处理，界面层面的展示就放在本类即可
     *
     * @param messgeModel
     */
    protected void bindTips(MessgeModel messgeModel) {
        // Tips go through the handler, so they reach the callback on the main thread and are
        // dropped once isBinding is false.
        onEventMainThread(BIND_TIPS, messgeModel);
    }

    /**
     * 将子线程的Message消息转到UI线程进行处理
     *
     * @param what 消息标志
     * @param obj  消息回传的数据
     */
    protected void onEventMainThread(int what, Object obj) {
        // Message.obtain reuses pooled messages. The handler runs on the main looper, so this
        // method may be called from any thread.
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        handler.sendMessage(message);
    }

    /**
     * 将子线程的Message消息转到UI线程进行处理
     *
     * @param what 消息标志
     * @param arg1 消息回传的数据
     */
    protected void onEventMainThread(int what, int arg1) {
        Message message = Message.obtain();
        message.what = what;
        message.arg1 = arg1;
        handler.sendMessage(message);
    }

    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // With no callback set, every message is dropped, not queued for later.
            if (onBindCallBack != null) {
                switch (msg.what) {
                    case BIND_TIPS:  //提示
                        MessgeModel messgeModel;
                        if (msg.obj != null) {
                            messgeModel = (MessgeModel) msg.obj;
                            if (messgeModel != null && isBinding) {
                                onBindCallBack.bindTips(messgeModel);
                            }
                        }
                        break;
                    case BIND_UPDATE_SCAN:
                        onBindCallBack.updateScanView();
                        break;
                    case BIND_PROGRASS_SCAN:
                        onBindCallBack.scanProgress(msg.arg1);
                        break;
                    case BIND_TIME_OUT_SCAN:
                        onBindCallBack.scanFinish();
                        // The callback always gets scanFinish first. After that AP mode does
                        // nothing more, BLE releases its callback, and Wi-Fi stops scanning and
                        // then releases. Exceptions from those calls are only printed.
                        if (msg.arg1 == BIND_FOR_AP) {//Ap模式

                        } else if (msg.arg1 == BIND_FOR_BLE) {     //Ble模式
                            try {
                                bindManager.getBleCallBack().release();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (msg.arg1 == BIND_FOR_WIFI) {    //WIFI模式
                            try {
                                bindManager.getWifiCallBack().stopScan();
                                bindManager.getWifiCallBack().release();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case BIND_PROGRASS_BIND:
                        onBindCallBack.bindProgress(msg.arg1);
                        break;
                    case BIND_BIND_SUCESS:     //绑定成功
                        onBindCallBack.bindSuccess(msg.obj);
                        break;
                    case BIND_BIND_FALIED:      //绑定失败
                        onBindCallBack.bindFailed();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * 扫描到设备进行绑定
     */
    public abstract void bind() throws Exception;


    /**
     * 搜索设备
     *
     * @param mDataList
     */
    public abstract void scan(List<DeviceModel> mDataList, String deviceTyoe);


    /**
     * 停止绑定流程
     */
    public abstract void stopBind();

    public abstract void connect(String packageName);

    /**
     * WiFi流程使用之后需要添加路由密码
     *
     * @param password
     */
    public abstract void setRouterPassword(String password);

    /**
     * 绑定回调
     *
     * @param onBindCallBack
     */
    public void setOnBindCallBack(OnBindCallBack onBindCallBack) {
        this.onBindCallBack = onBindCallBack;
    }

    protected void tips(String info) {
        final String msg = info;
        // Throws ClassCastException when the context is not an Activity. The toast is posted with
        // runOnUiThread, so tips can be called from worker threads.
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 解析JSON
     *
     * @param bindData 网络获取的数据
     * @return Object 解析后的数据
     */
    protected Object parseJson(Object bindData) {

        Object result = null;

        try {
            // Returns null for a null input, a reply without code or data, a non-zero code, or a
            // string that fails to parse. Example: {"code":0,"data":{"id":1}} gives the inner
            // object, while {"code":3,"data":{}} gives null. The input is cast to String.
            if (bindData == null) {
                return result;
            }
            JSONObject obj = new JSONObject((String) bindData);

            if (obj == null) {
                return result;
            }
            if (!obj.has("code")) {
                return result;
            }
            if (!obj.has("data")) {
                return result;
            }
            int code = obj.getInt("code");
            if (code == 0) {
                result = obj.get("data");
            } else {
                result = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return result;
        }

        return result;
    }

    /**
     * 释放资源
     */
    public abstract void release();

    public abstract void sumbitToServer(DeviceModel targetModule);

    /**
     * 选中待绑定的设备
     *
     * @param deviceModel
     */
    public void addSelect(DeviceModel deviceModel) {
        // Clearing first keeps at most one device waiting. The MAC is upper-cased so one address
        // in any letter case maps to a single key, and a null MAC throws.
        curDevice = deviceModel;
        waitBindHashMap.clear();
        waitBindHashMap.put(deviceModel.getDeviceMac().toUpperCase(), deviceModel);
    }

    public void deleteSelect(DeviceModel deviceModel) {
        // Uses the same upper-case key as addSelect, so removal matches whatever the letter case.
        waitBindHashMap.remove(deviceModel.getDeviceMac().toUpperCase());
    }

    /**
     * @param targetModule 目标设备
     */
    public void setTargetDevice(DeviceModel targetModule) {
        this.targetDevice = targetModule;
    }

    /**
     * 根据绑定类型进行注册对应的绑定流程
     *
     * @param mContext
     * @param bindType
     * @return
     */
    public static BaseBiz builder(Context mContext, int bindType) {
        BaseBiz bizImpl;
        // Type 2 takes the Bluetooth flow with the type unchanged. Unlike the model-based builder,
        // this one sets no target device.
        if (bindType == 2) {//蓝牙流程
            bizImpl = new BleBindBiz(mContext,bindType);
        } else {
            // OR with 0x1000 sets that bit and keeps the rest, e.g. 1 becomes 4097; the AP type 9
            // is checked before it and passed as it is, as the module-id builder does.
            int modelType = bindType|0x1000;
            if (bindType == 9) {
                bizImpl = new ApBindBiz(mContext, bindType);
            } else {
                bizImpl = new WiFiBindBiz(mContext, modelType);
            }
        }
        return bizImpl;
    }

    public static BaseBiz builder(Context context, DeviceModel curModule) {
        BaseBiz bizImpl;
        // This builder chooses by moduleId: 1 is Bluetooth using the model's bindType, and 9 is
        // AP. Any other id goes to Wi-Fi unchanged, without the 0x1000 bit that the int builder
        // adds.
        if (curModule.getModuleId() == 1) {//蓝牙流程
            bizImpl = new BleBindBiz(context,curModule.getBindType(),curModule);
        } else {
            int type = curModule.getModuleId();//模式
            if (type == 9) {
                bizImpl = new ApBindBiz(context, type);
            } else {
                bizImpl = new WiFiBindBiz(context, type);
            }
        }
        // The target is set on every path, so subclasses can read targetDevice right after
        // construction.
        bizImpl.setTargetDevice(curModule);
        return bizImpl;
    }
}
