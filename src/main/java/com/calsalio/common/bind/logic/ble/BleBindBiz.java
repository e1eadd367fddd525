/*
 * Drives a BLE bind from scan to server registration. scan asks bindManager's BLE callback to
 * scan, and each advertisement is checked by doWork against targetDevice or against mRule, a rule
 * parsed from the target's broadcast name. Matches are turned into DeviceModel entries keyed by
 * uppercase MAC in discoverHashtable and copied into mDataList. bind then connects to curDevice,
 * which must be set beforehand, and a successful connect leads to sumbitToServer and an HTTP bind.
 * Every outcome is reported through onEventMainThread events: scan update, scan timeout, bind
 * progress, success or failure.
 */
package com.calsalio.common.bind.logic.ble;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.calsalio.common.bind.logic.IHttpReqListener;
import com.calsalio.common.bind.logic.ble.extral.callback.ICallBackExtral;
import com.calsalio.common.bind.logic.ble.extral.model.BelDetailBean;
import com.calsalio.common.bind.logic.ble.extral.model.RuleModel;
import com.calsalio.common.bind.logic.model.DeviceModel;
import com.calsalio.common.bind.logic.msg.MessageEventManager;
import com.calsalio.common.bind.logic.utils.GsonTool;
import com.calsalio.common.bind.logic.utils.Logc;
import com.calsalio.common.bind.logic.utils.NetTools;
import com.calsalio.common.bind.logic.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * ble设备绑定
 *
 */
public class BleBindBiz extends AbstractBleBiz {

    public BleBindBiz(Context mContext) {
        super(mContext);
    }

    /**
     * Only this constructor sets mRule, and it parses the rule from the target passed here. The
     * other constructors leave mRule null, so doWork falls back to matching on type and subtype.
     */
    public BleBindBiz(Context ctx, int bindType, DeviceModel target) {
        super(ctx, bindType);
        this.targetDevice = target;
        mRule = parseBroadcastName();
    }

    public BleBindBiz(Context ctx, int bindType) {
        super(ctx, bindType);
    }

    /**
     * Scan period in milliseconds (10 s) handed to the BLE layer by scan.
     */
    public static final int BLE_TIME_OUT = 10 * 1000;

    /**
     * Stays null when there is no target, its broadcast name is null or empty, or the name has
     * fewer than four slash-separated parts.
     */
    private RuleModel mRule;

    /**
     * 扫描/连接回调
     */
    private ICallBackExtral iCallBackExtral = new ICallBackExtral() {

        // Decides whether one scanned advertisement is the target. With no rule, or with rule
        // version 0, the target's type and subtype must both be non-empty and equal the bean's,
        // ignoring case. With version 1, the bean name is compared with the pattern through
        // Utils.isEquals. Any other version, or input that is not a BelDetailBean, gives false.
        @Override
        public boolean doWork(Object belModel) {
            boolean isequals = false;
            if (belModel == null)
                return isequals;
            if (belModel != null && belModel instanceof BelDetailBean) {
                BelDetailBean belModel_ = (BelDetailBean) belModel;
                if (belModel_ == null)
                    return isequals;
                System.out.println("BleDevice:" + belModel_.getMac());
                if (mRule != null) {
                    int ruleVersion = mRule.getVersion();
                    if (ruleVersion == 0) {//0: 按设备类型和子类型匹配 1: 按广播名称pattern匹配
                        if (targetDevice != null && !TextUtils.isEmpty(targetDevice.getDeviceType()) && !TextUtils.isEmpty(targetDevice.getDeviceSubType()) && targetDevice.getDeviceType().equalsIgnoreCase(belModel_.getDevTypeId()) && targetDevice.getDeviceSubType().equalsIgnoreCase(belModel_.getDevSubTypeId())) {
                            isequals = true;
                        }
                    } else if (ruleVersion == 1) {
                        String partton = mRule.getBroadcastpattern();
                        if (partton != null && Utils.isEquals(belModel_.getName(), partton)) {
                            isequals = true;
                        }
                    }
                } else {
                    if (targetDevice != null && !TextUtils.isEmpty(targetDevice.getDeviceType()) && !TextUtils.isEmpty(targetDevice.getDeviceSubType()) && targetDevice.getDeviceType().equalsIgnoreCase(belModel_.getDevTypeId()) && targetDevice.getDeviceSubType().equalsIgnoreCase(belModel_.getDevSubTypeId())) {
                        isequals = true;
                    }
                }
            }
            return isequals;
        }

        // Gives the BLE layer the scan bean that parseData stored on curDevice, or null when no
        // device is selected.
        @Override
        public Object getCurrentDevice() {
            return curDevice == null ? null : curDevice.getBleDetailBean();
        }


        @Override
        public void onSuccess(Object object, int tag) {
            /**
             * 1、扫描成功
             * 2、连接成功
             */
            if (tag == SCAN) {
                // Each bean becomes at most one entry in discoverHashtable. mDataList is cleared
                // and refilled from the table only when a new MAC key appears, so the list passed
                // to scan is kept unchanged if nothing new is found.
                if (object != null && object instanceof List) {
                    List<BelDetailBean> objs = (List) object;
                    if (objs == null)
                        return;
                    for (BelDetailBean obj : objs) {
                        if (obj == null)
                            continue;
                        /**
                         * 处理无mac过滤
                         */
                        if (mRule != null && mRule.getNomac() == 0) {
                            // With nomac 0 every bean gets the same MAC. Only the first one
                            // creates an entry, and later ones hit the existing key. For example,
                            // three devices in one batch still give a one-item list.
                            obj.setMac("FFFFFFFFFFFF");
                        }
                        DeviceModel dm = parseData(obj);
                        if (dm == null)
                            continue;
                        if (!discoverHashtable.containsKey(dm.getDeviceMac().toUpperCase())) {
                            discoverHashtable.put(dm.getDeviceMac().toUpperCase(), dm);
                            if (mDataList == null) {
                                mDataList = new ArrayList<DeviceModel>();
                            }
                            mDataList.clear();
                            mDataList.addAll(discoverHashtable.values());
                        }
                        /**
                         * 处理多个设备是否停止 0:扫到头一个即停 1：扫描到指定的时间
                         */
                        if (mRule != null && mRule.getType() == 0) {
                            // With rule type 0 the loop stops after the first non-null bean that
                            // parseData turns into a device. With type 1, another type, or no rule
                            // at all, the whole batch is processed.
                            break;
                        }
                    }
                    // An empty list after a scan is reported as a scan failure (BIND_TIME_OUT_SCAN) even
                    // though the scan itself succeeded.
                    if (mDataList == null || mDataList.size() == 0) {
                        // 没有发现设备：扫描失败
                        onEventMainThread(BIND_TIME_OUT_SCAN, BIND_FOR_BLE);
                    } else {
                        onEventMainThread(BIND_UPDATE_SCAN, null);
                    }

                }
            } else if (tag == CONNECT) {
                //连接
                try {
                    // The BLE layer is released before the connect result is handled, on the
                    // success path and on the failure path alike. A failing release is only
                    // printed, so the result is still reported.
                    bindManager.getBleCallBack().release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (object == null) {
                    onEventMainThread(BIND_BIND_FALIED, null);
                    return;
                }
                if (object instanceof BelDetailBean) {
                    BelDetailBean objs = (BelDetailBean) object;
                    if (objs == null) {
                        onEventMainThread(BIND_BIND_FALIED, null);
                        return;
                    }
                    // The bean returned by the connect only has to be a non-null BelDetailBean.
                    // The model that is submitted is curDevice, not a model built from that bean.
                    DeviceModel dm = curDevice;
                    if (dm == null) {
                        onEventMainThread(BIND_BIND_FALIED, null);
                        return;
                    }
                    sumbitToServer(dm);
                } else {
                    onEventMainThread(BIND_BIND_FALIED, null);
                }

            }
        }

        @Override
        public void onFailure(int errorCode, String errorMsg, int tag) {
            // The error code and message are not passed on. A scan failure becomes a scan timeout
            // for BIND_FOR_BLE, and a connect failure becomes BIND_BIND_FALIED after the release.
            if (tag == SCAN) {
                //扫描
                onEventMainThread(BIND_TIME_OUT_SCAN, BIND_FOR_BLE);
            } else if (tag == CONNECT) {
                //连接
                try {
                    bindManager.getBleCallBack().release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onEventMainThread(BIND_BIND_FALIED, null);
            }

        }
    };

    /**
     * 扫描
     *
     * @param dataList
     * @param type
     */
    @Override
    public void scan(final List<DeviceModel> dataList, final String type) {
        // The caller's list becomes mDataList, which onSuccess may clear and refill in place.
        // Clearing discoverHashtable means devices seen in an earlier scan count as new again.
        this.mDataList = dataList;
        //清除队列
        discoverHashtable.clear();
        try {
            // If starting the scan throws, the error is only logged and shown as a tip, and no
            // scan event is posted.
            bindManager.getBleCallBack().scan(BLE_TIME_OUT, iCallBackExtral);
        } catch (Exception e) {
            e.printStackTrace();
            Logc.e("scan:" + e.getMessage());
            tips("scan:" + e.getMessage());
        }
    }

    /**
     * 连接+鉴权
     */
    @Override
    public void connect(String mac) {
        try {
            // Connection results come back through iCallBackExtral, with the tag CONNECT, to
            // onSuccess or onFailure.
            bindManager.getBleCallBack().connect(iCallBackExtral);

            // BIND_PROGRASS_BIND is posted as soon as the connect request is issued, before the connection
            // result arrives.
            onEventMainThread(BIND_PROGRASS_BIND, 0);

        } catch (Exception e) {
            e.printStackTrace();
            Logc.e("connect:" + e.getMessage());
            tips("connect:" + e.getMessage());
        }
    }

    /**
     * 执行绑定流程
     */
    @Override
    public void bind() throws Exception {
        // Precondition: a device must have been selected into curDevice, otherwise this throws
        // before any connect.
        if (curDevice == null) {
            throw new Exception("请选择一个设备绑定");
        }
        connect(curDevice.getDeviceMac());
    }

    @Override
    public void stopBind() {

    }

    @Override
    public void release() {

    }


    /**
     * 设备信息上传至服务器
     *
     * @param deviceModel
     */
    @Override
    public void sumbitToServer(final DeviceModel deviceModel) {

        // bindRetSucessfull later looks the device up in waitBindHashMap by its uppercase MAC.
        try {
            if (deviceModel.getDeviceMac() != null) {
                addSelect(deviceModel);
            }

            // With no network the bind fails at once with BIND_BIND_FALIED and no request is sent.
            if (!NetTools.isNetworkAvailable(mContext)) {
                // bind faile action for no net
                bindTips(MessageEventManager.getMessge(1048591));
                onEventMainThread(BIND_BIND_FALIED, null);
            } else {
                bindTips(MessageEventManager.getMessge(1048592));
                // A null or empty device id is sent as an empty string in the non-QR request.
                String deviceId = deviceModel.getDeviceId();
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = "";
                }
                /**
                 * 上传数据至服务器，bind
                 * 成功回调 onEventMainThread(BIND_BIND_SUCESS, deviceModel)
                 * 失败回调 onEventMainThread(BIND_BIND_FALIED, null)
                 */
                if (deviceModel.getQrCodeSrc() == 1) {
                    /**
                     * 二维码来源的设备
                     */
                    bindManager.getHttpCallBack().bind(deviceModel.getDeviceMac(), deviceModel.getDeviceBrandId() + "", deviceModel.getDeviceType(), deviceModel.getDeviceSubType(), "2", 0, new IHttpReqListener() {
                        @Override
                        public void bindSuccess(int code, Object json) {
                            // Both listeners store the raw response on the model before
                            // bindRetSucessfull parses it.
                            deviceModel.setJson(json);
                            bindRetSucessfull(code, deviceModel, json);
                        }

                        @Override
                        public void bindFailure(int code, Object msg) {
                            bindTips(MessageEventManager.getMessge(1048582, msg));
                            Logc.e("设备信息上传服务器失败:" + deviceModel.getDeviceMac() + msg);
                            onEventMainThread(BIND_BIND_FALIED, null);
                        }
                    });
                } else
                    bindManager.getHttpCallBack().bind(deviceModel.getDeviceMac(), deviceModel.getProductId(), deviceId, new IHttpReqListener() {
                        @Override
                        public void bindSuccess(final int code, Object json) {
                            deviceModel.setJson(json);
                            bindRetSucessfull(code, deviceModel, json);
                        }

                        @Override
                        public void bindFailure(int code, Object msg) {
                            bindTips(MessageEventManager.getMessge(1048582, msg));
                            Logc.e("设备信息上传服务器失败:" + deviceModel.getDeviceMac() + msg);
                            onEventMainThread(BIND_BIND_FALIED, null);
                        }

                    });

            }
        } catch (Exception e) {
            // Any exception here, from addSelect or from starting the HTTP call, ends the bind
            // with BIND_BIND_FALIED and shows the message as a tip.
            e.printStackTrace();
            Logc.e("设备信息上传接口调用异常:" + e.getMessage());
            tips(e.getMessage());
            onEventMainThread(BIND_BIND_FALIED, null);
        }


    }

    /**
     * 提交服务器成功回调
     *
     * @param
     */
    private void bindRetSucessfull(int code, DeviceModel deviceModel, Object json) {
        // Success needs code 0 and a non-null response text. A response without "userKey" is taken
        // as the device id itself; for example, "abc123" sets deviceId to "abc123" and bindStatus
        // to 0. A response containing "userKey" is read as JSON for the device id and the user
        // key.
        String object = (String) json;
        if (code == 0 && object != null) {
            if (!object.contains("userKey")) {
                if (deviceModel.getDeviceMac() != null) {
                    // The pending entry in waitBindHashMap and the submitted model are both
                    // updated, so they carry the same id and status.
                    DeviceModel item = waitBindHashMap.get(deviceModel.getDeviceMac().toUpperCase());
                    if (object != null) {
                        item.setBindStatus(0);
                        item.setDeviceId(object);
                    }
                    deviceModel.setDeviceId(object);
                    deviceModel.setBindStatus(0);
                    Logc.i("设备信息提交服务器成功:" + deviceModel.toString());
                    bindTips(MessageEventManager.getMessge(1048616));
                    onEventMainThread(BIND_BIND_SUCESS, deviceModel);
                }
            } else {

                Type type = new TypeToken<DeviceModel>() {
                }.getType();
                // If Gson yields null, the branch below reports a failure instead of success.
                DeviceModel device = GsonTool.getGson().fromJson(object, type);

                if (device != null) {
                    String deviceId = device.getDeviceId();
                    Logc.i("设备信息提交服务器成功:" + deviceModel.toString());
                    bindTips(MessageEventManager.getMessge(1048616));
                    // In the JSON case, userKey is copied only to the submitted model, not to the
                    // waitBindHashMap entry.
                    DeviceModel item = waitBindHashMap.get(deviceModel.getDeviceMac().toUpperCase());
                    if (deviceId != null) {
                        item.setBindStatus(0);
                        item.setDeviceId(deviceId);
                    }
                    deviceModel.setUserKey(device.getUserKey());
                    deviceModel.setBindStatus(0);
                    deviceModel.setDeviceId(deviceId);
                    onEventMainThread(BIND_BIND_SUCESS, deviceModel);
                } else {

                    // Failure events are posted only when a bind callback is attached; the error is
                    // logged either way.
                    if (onBindCallBack != null) {
                        // bind faile action
                        bindTips(MessageEventManager.getMessge(1048589, object, deviceModel.getDeviceMac()));
                        onEventMainThread(BIND_BIND_FALIED, deviceModel);
                    }

                    Logc.e("http.bind() fail:" + object);
                }
            }

        } else {

            // Reached when the code is not 0 or the response is null.
            if (onBindCallBack != null) {
                // bind faile action
                bindTips(MessageEventManager.getMessge(1048589, object, deviceModel.getDeviceMac()));
                onEventMainThread(BIND_BIND_FALIED, deviceModel);
            }

            Logc.e("http.bind() fail:" + object);
        }
    }


    /**
     * 解析蓝牙设备数据
     *
     * @param obj
     */
    private DeviceModel parseData(BelDetailBean obj) {
        // Builds a device from a scan bean. The brand id is fixed to 1, and the bean is kept on
        // the model so that getCurrentDevice can return it later.
        DeviceModel dm = null;
        if (obj == null)
            return dm;
        dm = new DeviceModel();
        obj.isHetDevice();
        String name = obj.getName();
        String mac = obj.getMac();
        String type = obj.getDevTypeId();
        String subType = obj.getDevSubTypeId();
        //设备信号强度
        int signal = obj.getSignal();
        dm.setDeviceBrandId(1);
        dm.setDeviceName(name);
        dm.setDeviceType(type);
        dm.setDeviceSubType(subType);
        dm.setDeviceMac(mac);
        dm.setSignal(signal);
        dm.setBleDetailBean(obj);


        return dm;
    }

    /**
     * 解析蓝牙信号广播字符串
     */
    private RuleModel parseBroadcastName() {
        // Reads the target's broadcast name as "version/type/nomac/pattern". The split limit of 4
        // keeps any further slashes in the pattern; for example, "1/0/1/AB/CD" gives version 1,
        // type 0, nomac 1 and pattern "AB/CD". Fields that fail Utils.isNum stay 0.
        RuleModel rule = null;
        if (targetDevice != null) {
            String qrcodeName = targetDevice.getRadiocastName();
            if (qrcodeName == null || qrcodeName.equalsIgnoreCase("")) {
                return rule;
            }
            String[] splist = qrcodeName.split("/", 4);
            // Names with fewer than four parts, such as "1/0", give no rule, which returns doWork
            // to type and subtype matching.
            if (splist.length > 3) {
                rule = new RuleModel();
                String VersionStr = splist[0];
                String typeStr = splist[1];
                String nomacStr = splist[2];
                String castname = splist[3];

                //校验broadcastType
                int version = 0;
                int type = 0;
                int nomac = 0;
                if (Utils.isNum(VersionStr))
                    version = Integer.valueOf(VersionStr);
                if (Utils.isNum(typeStr))
                    type = Integer.valueOf(typeStr);
                if (Utils.isNum(nomacStr))
                    nomac = Integer.valueOf(nomacStr);


                rule.setVersion(version);
                rule.setType(type);
                rule.setNomac(nomac);
                rule.setBroadcastpattern(castname);
                System.out.println(rule.toString());
            }
        }
        return rule;

    }

    /**
     * Prints the numbers 0 to 5 and touches no bind state.
     */
    public static void main(String[] args) {
        List<Integer> ll = new ArrayList<Integer>();
        ll.add(0);
        ll.add(1);
        ll.add(2);
        ll.add(3);
        ll.add(4);
        ll.add(5);
        for (Integer i : ll) {
            System.out.println(i);
        }

    }
}
