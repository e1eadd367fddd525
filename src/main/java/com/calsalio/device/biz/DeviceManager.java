/*
 * Keeps the signed-in user's devices in an in-memory map keyed by device id, mirrors them to the
 * local LitePal table, and posts EventBus events when entries are added, removed or change online
 * state. Server calls through DeviceApi and DeviceBindApi refill or patch the map in their success
 * callbacks. SmartLinkManager reports LAN presence back through onLine, which moves a device
 * between the UDP and Wi-Fi online states. The per-device init flags recorded by initDeviceInfo,
 * together with the stored online status, decide what isWifiSupport and isUdpSupport answer. send
 * needs an earlier init with INIT_SMART_LINK, or it throws.
 */
package com.calsalio.device.biz;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.calsalio.UdpCore.ServiceManager;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.manager.UserManager;
import com.calsalio.common.AppContext;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.device.R;
import com.calsalio.device.api.DeviceApi;
import com.calsalio.device.api.DeviceBindApi;
import com.calsalio.device.biz.event.DeviceChangeEvent;
import com.calsalio.device.biz.event.DeviceListChangeEvent;
import com.calsalio.device.biz.event.UnBindEvent;
import com.calsalio.device.biz.event.UnSharedEvent;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.room.manager.RoomManager;
import com.calsalio.wifi.common.callback.OnSendListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.litepal.crud.DataSupport;

/**
 * Process-wide singleton, and also the ISmartLinkStatusListener that each SmartLinkManager it
 * creates reports to.
 */
public class DeviceManager implements ISmartLinkStatusListener {
    private static DeviceManager mInstance;
    /**
     * Bit flags for initDeviceInfo and mInitStatusMap. They can be OR-ed, so 0b00000011 sets up
     * both SmartLink and Bluetooth.
     */
    public static final byte INIT_SMART_LINK = 0b00000001;

    public static final byte INIT_BLUETOOTH = 0b00000010;

    public static final String DEVICE_BIND_WIFI ="1";
    public static final String DEVICE_BIND_BLUETOOTH ="2";


    /**
     * Share value that decides how a device is removed: unBind acts only when the device's share
     * field equals it, and unShared only when it differs.
     */
    public static final String DEVICE_NOT_SHARE_FLAG="2";
    /**
     * Online status strings stored on DeviceModel: "0" for UDP online, "1" for Wi-Fi online, "2"
     * for offline. Offline is also the answer for unknown devices.
     */
    public static final String DEVICE_UDP_ONLINE="0";
    public static final String DEVICE_WIFI_ONLINE="1";
    public static final String DEVICE_OFFLINE="2";

    private SmartLinkManager mSmartLinkManager;       //设备直连
    private BluetoothManager mBluetoothManager;
    /**
     * Live device list keyed by deviceId. The synchronized wrapper covers single-entry access;
     * callers that walk the devices get copies from getDeviceList or getDeviceModelList.
     */
    private volatile Map<String, DeviceModel> mDeviceMap = Collections.synchronizedMap(new HashMap<String, DeviceModel>());
    /**
     * Holds the init flag byte last passed to initDeviceInfo(byte, DeviceModel) for each device
     * id; ids that are absent read as 0.
     */
    private Map<String,Byte> mInitStatusMap = Collections.synchronizedMap(new HashMap<String, Byte>());

    private DeviceManager() {
    }

    /**
     * Lazily creates the instance. The second check under the class lock makes sure only the first
     * caller builds it.
     */
    public static DeviceManager getInstance() {
        if (mInstance == null) {
            synchronized (DeviceManager.class) {
                if (mInstance == null) {
                    mInstance = new DeviceManager();
                }
            }
        }
        return mInstance;
    }

    public byte[] getLocalSmartLinkKey() {
        return SmartLinkManager.getLocalSmartLinkKey();
    }

    public byte[] getSmartLinkKey(DeviceModel deviceModel) {
        return deviceModel.getUserKey().getBytes();
    }

    /**
     * SmartLink 发送的key根据Model情况分别定义
     *
     * @param datas
     * @param model
     * @throws Exception
     */
    public void send(byte[] datas, DeviceModel model, OnSendListener listener) throws Exception {
        // Both keys are set on the shared ServiceManager before sending: the auth user id bytes
        // and the model's userKey bytes. SmartLinkManager then passes the same userKey again along
        // with the MAC address.
        ServiceManager.getInstance().setUserKeyForUserId(model.getAuthUserId().getBytes());
        ServiceManager.getInstance().setmUserKey(getSmartLinkKey(model));
        // mSmartLinkManager exists only after an initDeviceInfo call with INIT_SMART_LINK set.
        // Before that, send throws, though the keys above have already been set by then.
        if (mSmartLinkManager != null) {
            mSmartLinkManager.send(datas, model, listener);
        } else {
            throw new Exception("SmartLink need init first!");
        }
    }

    /**
     * Reads the status from the map entry rather than from the passed model, so a stale copy still
     * gets the current value. Null or unknown models read as DEVICE_OFFLINE.
     */
    public String getDeviceOnlineStatus(DeviceModel deviceModel) {
        if(deviceModel!=null&&mDeviceMap.get(deviceModel.getDeviceId())!=null){
            return mDeviceMap.get(deviceModel.getDeviceId()).getOnlineStatus();
        }
        return DEVICE_OFFLINE;
    }

    public String getDeviceOnlineStatus(String deviceId) {
        if(deviceId!=null&&mDeviceMap.get(deviceId)!=null){
            return mDeviceMap.get(deviceId).getOnlineStatus();
        }
        return DEVICE_OFFLINE;
    }

    /**
     * 验证设备列表中是否存在设备
     *
     * @param deviceId
     * @return
     */
    public boolean isDeviceExistInMap(String deviceId) {
        return mDeviceMap.containsKey(deviceId);
    }

    /**
     * Synchronized so that concurrent status reports change, save and notify one at a time. Only a
     * real change does anything; an unchanged status, a null status or an unknown id returns
     * silently. On a change the model is saved to LitePal, then a per-device DeviceChangeEvent and
     * a list event are posted.
     */
    public synchronized void setDeviceOnLineStatus(String deviceId, String deviceStatus) {
        if (mDeviceMap != null && deviceStatus != null) {
            DeviceModel deviceModel = mDeviceMap.get(deviceId);
            if (deviceModel != null && !deviceStatus.equals(deviceModel.getOnlineStatus())) {
                LogUtils.d("setDeviceOnLineStatus : oldStatus-> " + deviceModel.getOnlineStatus() + "   newStatus->" + deviceStatus);
                deviceModel.setOnlineStatus(deviceStatus);
                mDeviceMap.remove(deviceId);
                mDeviceMap.put(deviceId, deviceModel);
                deviceModel.save();
                notifyDeviceChangeByID(deviceId, true);
                notifyDeviceListChange();
            }

        }
    }

    /**
     * 初始化设备信息
     *
     * @throws Exception
     */
    void initDeviceInfo(byte init) throws Exception {
        // Each set bit builds a new manager that replaces any earlier one. The SmartLink manager
        // gets this class as its status listener before it starts.
        if ((init & INIT_SMART_LINK) == INIT_SMART_LINK) {
            mSmartLinkManager = new SmartLinkManager();
            mSmartLinkManager.setLinkStatusListener(this);
            mSmartLinkManager.initSmartLink();
        }
        if ((init & INIT_BLUETOOTH) == INIT_BLUETOOTH) {
            mBluetoothManager = new BluetoothManager();
            mBluetoothManager.initBlueTooth();
        }
    }

    /**
     * 初始化单个设备信息
     *
     * @throws Exception
     */
    public void initDeviceInfo(byte init,DeviceModel deviceModel) throws Exception {
        // Records the flags for this device first, so getInitStatus, isUdpEnable and isWifiSupport
        // can answer for it. A null model records nothing.
        if(deviceModel != null){
            mInitStatusMap.put(deviceModel.getDeviceId(),init);
        }

        if ((init & INIT_SMART_LINK) == INIT_SMART_LINK) {
            mSmartLinkManager = new SmartLinkManager();
            mSmartLinkManager.setLinkStatusListener(this);
            // Unlike the overload without a model, scanning here uses this device's userKey
            // instead of the key derived from the current user id.
            mSmartLinkManager.initSmartLink(deviceModel);
        }
        if ((init & INIT_BLUETOOTH) == INIT_BLUETOOTH) {
            mBluetoothManager = new BluetoothManager();
            mBluetoothManager.initBlueTooth();
        }
    }

    public byte getInitStatus(String deviceId){
        if(mInitStatusMap != null && mInitStatusMap.containsKey(deviceId)){
            return mInitStatusMap.get(deviceId);
        }
        return 0;
    }

    /**
     * True when the device's recorded flags include INIT_SMART_LINK, for example 0b01 or 0b11. An
     * unrecorded device reads 0 and gives false.
     */
    public boolean isUdpEnable(String deviceId){
        if((getInitStatus(deviceId) & INIT_SMART_LINK) == INIT_SMART_LINK){
            return true;
        }
        return false;
    }

    /**
     * Worked cases: flags 0b10 give false whatever the status, and status "1" otherwise gives
     * true. With status "0", flags 0 give true, while flags 0b01 give false because isUdpSupport
     * answers true instead. Status "2" and unknown ids give false.
     */
    public boolean isWifiSupport(String deviceId){
        if(mDeviceMap != null && mDeviceMap.containsKey(deviceId)){
            if((getInitStatus(deviceId) & INIT_BLUETOOTH) == INIT_BLUETOOTH){
                return false;
            }
            if(DEVICE_WIFI_ONLINE.equals(mDeviceMap.get(deviceId).getOnlineStatus())){
                return true;
            }
            if(DEVICE_UDP_ONLINE.equals(mDeviceMap.get(deviceId).getOnlineStatus()) && !isUdpEnable(deviceId)){
                return true;
            }
        }
        return false;
    }

    /**
     * Requires both status "0" and the SmartLink flag. Status "0" without the flag is counted as
     * Wi-Fi by isWifiSupport instead.
     */
    public boolean isUdpSupport(String deviceId){
        if(mDeviceMap != null && mDeviceMap.containsKey(deviceId)){
            if(!DEVICE_UDP_ONLINE.equals(mDeviceMap.get(deviceId).getOnlineStatus())){
                return false;
            }
            return isUdpEnable(deviceId);
        }
        return false;
    }

    /**
     * 释放设备信息
     */
    public void disInitDeviceInfo() {
        // Only managers that were created get released; the fields keep their references
        // afterwards.
        if (mSmartLinkManager != null) {
            mSmartLinkManager.disInitSmartLink();
        }
        if (mBluetoothManager != null) {
            mBluetoothManager.disInitBlueTooth();
        }
    }

    /**
     * 移除设备列表中此设备
     *
     * @param deviceId
     */
    private void removeDevice(String deviceId) {
        // Removes the device from memory and from the LitePal table by deviceId, then posts
        // events. The flag variant of notifyDeviceChangeByID is used because the other variants
        // skip ids that are no longer in the map.
        if (mDeviceMap.containsKey(deviceId)) {
            mDeviceMap.remove(deviceId);
            DataSupport.deleteAll(DeviceModel.class, "deviceId = ?", deviceId);
            notifyDeviceListChange();
            notifyDeviceChangeByID(deviceId,3);
        }
    }

    /**
     * 取消分享设备
     *
     * @param callback
     * @param deviceId
     */
    public void unShared(final ICallback<String> callback, final String deviceId) {
        // Acts only for devices whose share value differs from DEVICE_NOT_SHARE_FLAG; otherwise
        // nothing is requested and callback is not called. The request passes the current user's
        // id.
        if (!DEVICE_NOT_SHARE_FLAG.equals(getInstance().getDeviceMap().get(deviceId).getShare())) {
            AuthManager.getINSTANCE().del(new ICallback<String>() {
                @Override
                public void onSuccess(String data, int id) {
                    // The caller's callback runs before UnSharedEvent is posted and the device is
                    // removed, so during that callback the device is still in the map.
                    callback.onSuccess(data, id);
                    UnSharedEvent unSharedEvent = new UnSharedEvent();
                    EventBus.getDefault().post(unSharedEvent);
                    removeDevice(deviceId);
                }

                @Override
                public void onFailure(int code, String error, int id) {
                    callback.onFailure(code, error, id);
                }
            }, deviceId, UserManager.getInstance().getUserModel().getUserId());
        }
    }

    /**
     * 解绑设备
     *
     * @param callback
     * @param deviceId
     */
    public void unBind(final ICallback<String> callback, final String deviceId) {
        // Counterpart of unShared: only devices whose share value equals DEVICE_NOT_SHARE_FLAG are
        // unbound through DeviceBindApi. On success the caller is told first, then UnBindEvent is
        // posted and the device is removed locally.
        if (DEVICE_NOT_SHARE_FLAG.equals(getInstance().getDeviceMap().get(deviceId).getShare())) {

            DeviceBindApi.unbind(new ICallback<String>() {
                @Override
                public void onSuccess(String data, int id) {
                    callback.onSuccess(data, id);
                    UnBindEvent unBindEvent = new UnBindEvent();
                    EventBus.getDefault().post(unBindEvent);
                    removeDevice(deviceId);
                }

                @Override
                public void onFailure(int code, String error, int id) {
                    callback.onFailure(code, error, id);
                }
            }, deviceId);

        }


    }

    /**
     * 发送全局设备列表变化通知
     */
    private void notifyDeviceListChange() {
        DeviceListChangeEvent event = new DeviceListChangeEvent();
        EventBus.getDefault().post(event);
    }

    /**
     * Posts only while the device is still in the map. Every caller in this class passes true,
     * including the change from UDP back to Wi-Fi.
     */
    private void notifyDeviceChangeByID(String deviceId, boolean isOnline) {
        if (mDeviceMap != null && mDeviceMap.get(deviceId) != null) {
            DeviceChangeEvent event = new DeviceChangeEvent(deviceId, isOnline);
            EventBus.getDefault().post(event);
        }
    }

    private void notifyDeviceChangeByID(String deviceId) {
        if (mDeviceMap != null && mDeviceMap.get(deviceId) != null) {
            DeviceChangeEvent event = new DeviceChangeEvent(deviceId);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Posts without checking the map, so removed ids still get an event. removeDevice passes flag
     * 3 and addDevice passes flag 2.
     */
    private void notifyDeviceChangeByID(String deviceId,int flag) {
        DeviceChangeEvent event = new DeviceChangeEvent(deviceId);
        event.flag = flag;
        EventBus.getDefault().post(event);
    }

    /**
     * 获取设备 列表信息 (此处返回为获取单线程数据)
     *
     * @return 设备数据
     */
    @Nullable
    public Set<DeviceModel> getDeviceList() {
        // Returns null when not logged in. Otherwise it returns a new set copied from the map,
        // which callers can change without touching the map, although the models inside are the
        // same objects.
        if (!LoginManager.isLogin()) {
            return null;
        }
        return new HashSet<DeviceModel>(mDeviceMap.values());
    }

    /**
     * 获取设备 列表信息 (此处返回为获取单线程数据)
     *
     * @return 设备数据
     */
    @Nullable
    public List<DeviceModel> getDeviceModelList() {
        if (!LoginManager.isLogin()) {
            return null;
        }
        return new ArrayList<DeviceModel>(mDeviceMap.values());
    }

    /**
     * 初始化设备数据(从服务器获取)
     *
     * @param callBack
     */
    public void initDeviceList(final ICallback<List<DeviceModel>> callBack) {
        getServerDeviceList(callBack);
    }

    /**
     * 获取 设备列表信息 Map
     *
     * @return 设备数据
     */
    @Nullable
    public Map<String, DeviceModel> getDeviceMap() {
        // Unlike the list getters, this returns the live map itself. An empty map is treated as
        // not yet loaded and is filled with every saved DeviceModel row, keyed by deviceId.
        if (!LoginManager.isLogin()) {
            return null;
        }
        if (null == mDeviceMap) {
            mDeviceMap = Collections.synchronizedMap(new HashMap<String, DeviceModel>());
        }
        if (mDeviceMap.size() == 0) {
            List<DeviceModel> deviceList = DataSupport.findAll(DeviceModel.class);
            if (deviceList != null && deviceList.size() > 0) {
                deviceList = DataSupport.findAll(DeviceModel.class);
                for (DeviceModel deviceModel : deviceList) {
                    mDeviceMap.put(deviceModel.getDeviceId(), deviceModel);
                }
            }
        }

        return mDeviceMap;
    }

    /**
     * 初始化设备数据----会直接返回从服务器获取的数据
     *
     * @param callBack
     */
    @Deprecated
    public void initDevice(final ICallback<List<DeviceModel>> callBack) {
        getServerDeviceList(callBack);
    }

    /**
     * Clears memory and the whole DeviceModel table, then posts one list event; no per-device
     * events are sent.
     */
    public void disInitDeviceList() {
        if (mDeviceMap != null) {
            mDeviceMap.clear();
        }
        DataSupport.deleteAll(DeviceModel.class);
        notifyDeviceListChange();
    }

    /**
     * Stores the device, saves it to LitePal, then posts a list event and a flag-2 device event. A
     * later device with the same id replaces the entry.
     */
    public void addDevice(DeviceModel device) {
        if (device != null) {
            mDeviceMap.put(device.getDeviceId(), device);
            device.save();
            notifyDeviceListChange();
            notifyDeviceChangeByID(device.getDeviceId(), 2);
        }
    }

    /**
     * 设备扫描后添加进列表中
     *
     * @param deviceId
     */
    public void addDevice(final ICallback callback, final String deviceId) {
        DeviceApi.getDeviceInfo(new ICallback<String>() {
            @Override
            public void onSuccess(String result, int id) {
                if (result != null) {
                    DeviceModel deviceModel = GsonUtil.getGsonInstance().fromJson(result, DeviceModel.class);
                    // There are three outcomes. A device listed locally as offline is replaced by
                    // the server copy when the server reports it Wi-Fi online. A device listed in
                    // any other way keeps its entry, and the caller gets that one. An unknown
                    // device is added. Nothing here is saved to LitePal, unlike
                    // addDevice(DeviceModel).
                    if (deviceModel != null && mDeviceMap.get(deviceId) != null) {
                        if (DEVICE_WIFI_ONLINE.equals(deviceModel.getOnlineStatus()) && DEVICE_OFFLINE.equals(mDeviceMap.get(deviceId).getOnlineStatus())) {
                            mDeviceMap.remove(deviceId);
                            mDeviceMap.put(deviceId, deviceModel);
                            notifyDeviceChangeByID(deviceId);
                            notifyDeviceListChange();
                            callback.onSuccess(deviceModel,id);
                        } else {
                            // already in the list and not offline there: that one stays
                            callback.onSuccess(mDeviceMap.get(deviceId),id);
                        }
                    } else if (deviceModel != null) {
                        mDeviceMap.put(deviceId, deviceModel);
                        notifyDeviceChangeByID(deviceId);
                        notifyDeviceListChange();
                        callback.onSuccess(deviceModel,id);
                    } else {
                        // Gson produced no object, for example from an empty or "null" body, which
                        // is reported with code -4.
                        callback.onFailure(-4, "no device info", id);
                    }
                }
            }

            @Override
            public void onFailure(int code, String error, int id) {
                LogUtils.e(code + " getDeviceInfoFormServer Failure  " + error);
                callback.onFailure(code,error,id);
            }

        }, deviceId);
    }

    /**
     * 从后台获取列表信息
     *
     * @param callBack
     */
    private void getServerDeviceList(final ICallback<List<DeviceModel>> callBack) {
        DeviceBindApi.getBind(new ICallback<List<DeviceModel>>() {
            @Override
            public void onSuccess(final List<DeviceModel> data, int id) {
                // A successful fetch replaces everything: memory and table are cleared before the
                // refill, so devices missing from the server list disappear locally. Each device
                // event is posted after its put, because notifyDeviceChangeByID(String) skips ids
                // not in the map. The list event and the caller come once all devices are stored.
                mDeviceMap.clear();
                DataSupport.deleteAll(DeviceModel.class);
                for (DeviceModel deviceModel : data) {
                    mDeviceMap.put(deviceModel.getDeviceId(), deviceModel);
                    notifyDeviceChangeByID(deviceModel.getDeviceId());
                    deviceModel.save();
                }
                notifyDeviceListChange();
                callBack.onSuccess(data, id);
            }

            @Override
            public void onFailure(int code, String error, int id) {
                callBack.onFailure(code, error, id);
            }
        }, null, null, null);
    }

    public void getDeviceOnlineStatusFormServer(final String deviceId) {
        DeviceApi.getDeviceOnlineStatus(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int id) {
                // Only upgrades an offline entry to Wi-Fi online; other answers and other current
                // states are ignored. Unlike setDeviceOnLineStatus, this neither saves nor posts a
                // list event.
                if (data != null && data.equals(DEVICE_WIFI_ONLINE)) {
                    DeviceModel deviceModel = mDeviceMap.get(deviceId);
                    if(deviceModel != null && DEVICE_OFFLINE.equals(deviceModel.getOnlineStatus())){
                        deviceModel.setOnlineStatus(DEVICE_WIFI_ONLINE);
                        mDeviceMap.remove(deviceId);
                        mDeviceMap.put(deviceId,deviceModel);
                        notifyDeviceChangeByID(deviceId,true);
                    }
                }
            }

            @Override
            public void onFailure(int code, String error, int id) {
                LogUtils.e(code + " getDeviceOnlineStatusFormServer Failure  " + error);
            }
        }, deviceId);
    }

    /**
     * 从后台获取设备信息
     *
     * @param deviceId
     */
    public void getDeviceInfoFormServer(final String deviceId) {
        DeviceApi.getDeviceInfo(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int id) {
                if (data != null) {
                    DeviceModel deviceModel = GsonUtil.getGsonInstance().fromJson(data, DeviceModel.class);
                    // Replaces the entry only when it is offline locally and Wi-Fi online on the
                    // server, then saves and posts events. Every other combination leaves the map
                    // untouched.
                    if (deviceModel != null && mDeviceMap.get(deviceId) != null && DEVICE_WIFI_ONLINE.equals(deviceModel.getOnlineStatus())&&DEVICE_OFFLINE.equals(mDeviceMap.get(deviceId).getOnlineStatus())) {
                        mDeviceMap.remove(deviceId);
                        mDeviceMap.put(deviceId, deviceModel);
                        deviceModel.save();
                        notifyDeviceChangeByID(deviceId, true);
                        notifyDeviceListChange();
                    }
                }
            }

            @Override
            public void onFailure(int code, String error, int id) {
                LogUtils.e(code + " getDeviceInfoFormServer Failure  " + error);
            }
        }, deviceId);
    }

    /**
     * 设置设备名字
     */
    public void updateDeviceName(final ICallback<String> callBack, final DeviceModel deviceModel, final String deviceName) {
        // An empty or null name fails at once with code -14 and id -1, without a server call.
        if (!TextUtils.isEmpty(deviceName)) {
            DeviceBindApi.update(new ICallback<String>() {
                @Override
                public void onSuccess(String data, int id) {
                    // On server success the caller is told first. The passed model is then
                    // renamed, put back by id and written with updateAll to rows matching its
                    // deviceId, before the events are posted.
                    callBack.onSuccess(data, id);
                    if (deviceName != null)
                        deviceModel.setDeviceName(deviceName);

                    mDeviceMap.put(deviceModel.getDeviceId(), deviceModel);
                    deviceModel.updateAll("deviceId = ?", deviceModel.getDeviceId());
                    notifyDeviceListChange();
                    notifyDeviceChangeByID(deviceModel.getDeviceId());
                }

                @Override
                public void onFailure(int code, String error, int id) {
                    callBack.onFailure(code, error, id);
                }
            }, deviceModel.getDeviceId(), deviceName, null);
        } else {
            callBack.onFailure(-14, AppContext.getInstance().getAppContext().getString(R.string.device_name_emptry_error), -1);
        }
    }

    /**
     * 更新设备位置信息
     *
     * @param callBack
     * @param deviceModel
     * @param roomId
     */
    public void updateDeviceLocation(final ICallback<String> callBack, final DeviceModel deviceModel, final String roomId) {
        if (!TextUtils.isEmpty(roomId)) {
            DeviceBindApi.update(new ICallback<String>() {
                @Override
                public void onSuccess(String data, int id) {
                    callBack.onSuccess(data, id);
                    if (roomId != null) {
                        deviceModel.setRoomId(roomId);
                        // The room name is copied from RoomManager's entry for roomId, so the
                        // model carries it without another lookup.
                        deviceModel.setRoomName(RoomManager.getInstance().getRoomByRoomId(roomId).getRoomName());
                    }

                    mDeviceMap.put(deviceModel.getDeviceId(), deviceModel);
                    deviceModel.updateAll("deviceId = ?", deviceModel.getDeviceId());
                    notifyDeviceListChange();
                    notifyDeviceChangeByID(deviceModel.getDeviceId());
                }

                @Override
                public void onFailure(int code, String error, int id) {
                    callBack.onFailure(code, error, id);
                }
            }, deviceModel.getDeviceId(), null, roomId);
        } else {
            callBack.onFailure(-14, AppContext.getInstance().getAppContext().getString(R.string.roomid_empty_error), -1);
        }
    }


    /**
     * 根据mac地址 获取设备
     *
     * @param mac 设备mac地址
     * @return 设备
     */
    private DeviceModel getDeviceByMac(String mac) {
        // Returns null when not logged in or when there are no devices; otherwise it returns the
        // first model whose MAC matches, ignoring case. Each getDeviceModelList call builds a
        // fresh copy.
        if (mac == null || getDeviceModelList() == null || getDeviceModelList().size() <= 0)
            return null;

        for (DeviceModel deviceModel : getDeviceModelList()) {
            if (deviceModel != null) {
                if (mac.equalsIgnoreCase(deviceModel.getMacAddress())) {
                    return deviceModel;
                }
            }
        }
        return null;
    }


    @Override
    public void onLine(boolean online, String macAddr) {
        // Example: a device at "2" or "1" that SmartLink reports online moves to "0". A device at
        // "0" reported offline moves to "1", not "2". Other reports change nothing, and unknown
        // MACs or models without a status are ignored.
        DeviceModel deviceModel = getDeviceByMac(macAddr);
        if (deviceModel != null && deviceModel.getOnlineStatus() != null) {
            LogUtils.d("device " + deviceModel.getDeviceId() + "online: " + online);
            if (online && !deviceModel.getOnlineStatus().equals(DEVICE_UDP_ONLINE)) {
                setDeviceOnLineStatus(deviceModel.getDeviceId(),DEVICE_UDP_ONLINE);
            } else if (!online && deviceModel.getOnlineStatus().equals(DEVICE_UDP_ONLINE)){
                setDeviceOnLineStatus(deviceModel.getDeviceId(),DEVICE_WIFI_ONLINE);
            }
        }
    }

}
