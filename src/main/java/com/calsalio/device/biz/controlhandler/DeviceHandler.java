/*
 * An Android Handler that, on its looper, refreshes and controls one device through message codes.
 * For server polling, executeUpdate fetches run data and config through DeviceApi, caches them and
 * posts DeviceUpdateEvent, and SEND_UPDATE_MESSAGE repeats this every mLooperSeconds. A server
 * submit pauses polling, sends DeviceApi.set, posts DeviceSubmitEvent and resumes polling three
 * intervals later. Offline refresh asks the server for the device info every 10 seconds. On the
 * LAN path, a registered UDP observer turns packets carrying this device's MAC into JSON update
 * events, and a UDP submit holds those events back until the send result arrives or a 5-second
 * timer ends.
 */
package com.calsalio.device.biz.controlhandler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.calsalio.UdpCore.ServiceManager;
import com.calsalio.UdpCore.observer.IObserver;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.device.api.DeviceApi;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.control.DeviceLocalCacheManager;
import com.calsalio.device.biz.control.IUdpModelParser;
import com.calsalio.device.biz.event.DeviceSubmitEvent;
import com.calsalio.device.biz.event.DeviceUpdateEvent;
import com.calsalio.wifi.common.callback.OnSendListener;
import com.calsalio.wifi.common.model.PacketModel;
import com.calsalio.wifi.common.packet.PacketUtils;

import de.greenrobot.event.EventBus;

/**
 * 设备更新，提交处理的handler
 */
public class DeviceHandler extends Handler {
    private String mDeviceId;
    //更新断信息的间隔
    private volatile int mLooperSeconds = 5;

    /**
     * Message codes for handleMessage: codes 1 and 3 drive server polling, 2 is a server submit, 4
     * is offline refresh, and 5 and 6 are a UDP submit and the end of its hold window.
     */
    public final static int SEND_UPDATE_MESSAGE = 1;
    public final static int SEND_SUBMIT_MESSAGE = 2;
    public final static int SEND_UPDATE_AFTER_SUBMIT_MESSAGE = 3;
    public final static int REFRESH_DEVICE_INFO_OFFLINE = 4;
    public final static int SEND_UDP_SUBMIT_MESSAGE = 5;
    public final static int SEND_UDP_UPDATE_MESSAGE = 6;

    /**
     * Milliseconds between offline refreshes, passed to sendEmptyMessageDelayed.
     */
    public final static int OFFLINE_REFRESH_TIME = 10 * 1000;

    //自动更新执行标志
    private volatile boolean mStartedUpdateFlag = false;
    /**
     * mStartedUpdateFlag records that a caller turned polling on. mInnerUpdateFlag records that
     * polling is active right now: a submit clears it for a while, and fetch callbacks drop their
     * results while it is false.
     */
    private volatile boolean mInnerUpdateFlag = false;

    //离线刷新
    private volatile boolean mInnerOffLineRefreshFlag = false;
    /**
     * The same started/active pair, used for the offline refresh loop.
     */
    private volatile boolean mStartedOffLineRefreshFlag = false;

    //小循环数据解析回调
    private IUdpModelParser mIUdpModelParser;

    //Udp数据接收observer
    private IObserver mObserver;
    /**
     * Keeps registerUpdateObserver from adding the same observer to ServiceManager twice.
     */
    private volatile boolean isIObserverRegistered = false;

    /**
     * While true, the UDP observer posts no update events. A UDP submit sets it, and a send result
     * or the SEND_UDP_UPDATE_MESSAGE timer clears it.
     */
    private volatile boolean mUdpSubmitFlag = false;
    /**
     * True while a SEND_UPDATE_AFTER_SUBMIT_MESSAGE is queued, so back-to-back submits queue only
     * one resume.
     */
    private volatile boolean isSubmit = false;
    /**
     * Latest config JSON. It starts from the local cache and is replaced by parsed UDP config
     * packets and UDP submit replies.
     */
    private String mConfig;
    private String mRun;

    public DeviceHandler(String deviceId, Looper looper, IUdpModelParser mIUdpModelParser) {
        super(looper);
        this.mDeviceId = deviceId;
        this.mIUdpModelParser = mIUdpModelParser;
        mConfig = DeviceLocalCacheManager.getInstance(mDeviceId).getConf();
    }

    /**
     * Read each time a message is scheduled, so a change applies from the next delay. For example,
     * 5 gives 5000 ms between polls and 15000 ms before resuming after a submit.
     */
    public void setLooperSeconds(int seconds) {
        mLooperSeconds = seconds;
    }

    /**
     * Does nothing if already started. The first call fetches at once and also queues the next
     * poll, so two fetches are one interval apart.
     */
    public void startUpdate() {
        LogUtils.e("DeviceHandler startUpdate");
        if (!mStartedUpdateFlag) {
            LogUtils.e("DeviceHandler startUpdate mStartedUpdateFlag false");
            mStartedUpdateFlag = true;
            mInnerUpdateFlag = true;
            startUpdateInner();
            executeUpdate();
        }
    }

    /**
     * Stops the loop for good: both flags are cleared and both polling messages are removed, so a
     * queued resume cannot restart it.
     */
    public void stopUpdate() {
        mStartedUpdateFlag = false;
        mInnerUpdateFlag = false;
        removeMessages(SEND_UPDATE_MESSAGE);
        removeMessages(SEND_UPDATE_AFTER_SUBMIT_MESSAGE);
    }

    /**
     * Queues a single poll. The loop continues only because handleMessage calls this again after
     * each executeUpdate.
     */
    public void startUpdateInner() {
        if (mInnerUpdateFlag) {
            LogUtils.e("DeviceHandler startUpdateInner");
            sendEmptyMessageDelayed(SEND_UPDATE_MESSAGE, mLooperSeconds * 1000);
        }
    }

    /**
     * Pauses polling but leaves mStartedUpdateFlag as it is, so the resume after a submit can turn
     * polling back on.
     */
    public void stopUpdateInner() {
        mInnerUpdateFlag = false;
        removeMessages(SEND_UPDATE_MESSAGE);
        removeMessages(SEND_UPDATE_AFTER_SUBMIT_MESSAGE);
        // Cleared so the startUpdateAfterSubmit call that follows in the submit path can queue a
        // new resume.
        isSubmit = false;
    }

    public void startOffLineRefresh() {
        if (!mStartedOffLineRefreshFlag) {
            mStartedOffLineRefreshFlag = true;
            mInnerOffLineRefreshFlag = true;
            startOffLineRefreshInner();
        }
    }

    public void stopOffLineRefresh() {
        mStartedOffLineRefreshFlag = false;
        mInnerOffLineRefreshFlag = false;
        removeMessages(REFRESH_DEVICE_INFO_OFFLINE);
    }

    /**
     * Refreshes at once, then queues REFRESH_DEVICE_INFO_OFFLINE. handleMessage calls this method
     * again for that message, which keeps a 10-second loop going until the flag is cleared.
     */
    public void startOffLineRefreshInner() {
        if (mInnerOffLineRefreshFlag) {
            executeOffLineRefresh();
            sendEmptyMessageDelayed(REFRESH_DEVICE_INFO_OFFLINE, OFFLINE_REFRESH_TIME);
        }
    }

    public void stopOffLineRefreshInner() {
        mInnerOffLineRefreshFlag = false;
        removeMessages(REFRESH_DEVICE_INFO_OFFLINE);
    }

    /**
     * With the default 5 seconds, the resume comes 5 * 3 * 1000 = 15000 ms after the submit.
     */
    public void startUpdateAfterSubmit() {
        if (!isSubmit) {
            isSubmit = true;
            sendEmptyMessageDelayed(SEND_UPDATE_AFTER_SUBMIT_MESSAGE, mLooperSeconds * 3 * 1000);
        }
    }

    /**
     * Sent as a message so the submit, and the pause of polling, run on this handler's looper.
     */
    public void startSubmit(String content) {
        Message msg = Message.obtain();
        msg.what = SEND_SUBMIT_MESSAGE;
        msg.obj = content;
        sendMessage(msg);
    }

    //刷新设备的在线离线状态
    private void executeOffLineRefresh() {
        // Skipped while logged out, but the loop still schedules the next refresh.
        if (LoginManager.isLogin()) {
            LogUtils.d("DeviceHandler executeOffLineRefresh");
            DeviceManager.getInstance().getDeviceInfoFormServer(mDeviceId);
        }
    }


    //执行获取设备信息的操作
    public void executeUpdate() {
        if (LoginManager.isLogin()) {
            LogUtils.d("DeviceHandler executeUpdate");
            // Only Wi-Fi devices are polled from the server, and run data and config are requested
            // separately and independently.
            if (DeviceManager.getInstance().isWifiSupport(mDeviceId)) {
                DeviceApi.getRun(new ICallback<String>() {

                    @Override
                    public void onSuccess(String t, int code) {
                        LogUtils.e("DeviceHandler getRunonSuccess", TextUtils.isEmpty(t) ? "null" : t);
                        // Results that arrive after polling was paused or stopped are not cached
                        // or posted.
                        if (!TextUtils.isEmpty(t) && mInnerUpdateFlag) {
                            // The cache is updated before the event is posted, so listeners that
                            // read the cache see the new data.
                            DeviceLocalCacheManager.getInstance(mDeviceId).putData(t);
                            DeviceUpdateEvent event = new DeviceUpdateEvent();
                            event.type = HandlerDeviceUpdate.TYPE_RUN_DATA;
                            event.data = t;
                            EventBus.getDefault().post(event);
                        }
                    }

                    @Override
                    public void onFailure(int code, String error, int requestCode) {
                        // This server code marks the device offline, the status that
                        // HandlerDeviceUpdate.startUpdate routes to offline refresh.
                        if (code == 100022006) {
                            DeviceManager.getInstance().setDeviceOnLineStatus(mDeviceId, DeviceManager.DEVICE_OFFLINE);
                        }
                        LogUtils.e("DeviceHandler getRunonFailure", error);
                        // Failures become events only while polling is active. Listeners tell them
                        // apart from data by code and message.
                        if (mInnerUpdateFlag && LoginManager.isLogin()) {
                            DeviceUpdateEvent event = new DeviceUpdateEvent();
                            event.type = HandlerDeviceUpdate.TYPE_RUN_DATA;
                            event.code = code;
                            event.message = error;
                            EventBus.getDefault().post(event);
                        }
                    }
                }, mDeviceId);

                DeviceApi.getConfig(new ICallback<String>() {

                    @Override
                    public void onSuccess(String t, int code) {
                        LogUtils.e("DeviceHandler getConfonSuccess", TextUtils.isEmpty(t) ? "null" : t);
                        if (!TextUtils.isEmpty(t) && mInnerUpdateFlag && LoginManager.isLogin()) {
                            DeviceLocalCacheManager.getInstance(mDeviceId).putConf(t);
                            DeviceUpdateEvent event = new DeviceUpdateEvent();
                            event.type = HandlerDeviceUpdate.TYPE_CONF_DATA;
                            event.data = t;
                            EventBus.getDefault().post(event);
                        }
                    }

                    @Override
                    public void onFailure(int code, String error, int requestCode) {
                        // The same server code sets the device offline, as in the run-data failure
                        // above.
                        if (code == 100022006) {
                            DeviceManager.getInstance().setDeviceOnLineStatus(mDeviceId, DeviceManager.DEVICE_OFFLINE);
                        }
                        LogUtils.e("DeviceHandler getConfigonFailure", error);
                        if (mInnerUpdateFlag && LoginManager.isLogin()) {
                            DeviceUpdateEvent event = new DeviceUpdateEvent();
                            event.type = HandlerDeviceUpdate.TYPE_CONF_DATA;
                            event.code = code;
                            event.message = error;
                            EventBus.getDefault().post(event);
                        }
                    }
                }, mDeviceId);
            }
        }
    }


    //提交命令
    private void executeSubmit(String content) {
        LogUtils.e("DeviceHandler executeSubmit start:    " + content);
        // While logged out nothing is sent and no DeviceSubmitEvent is posted, although polling
        // still pauses and resumes.
        if (LoginManager.isLogin()) {
            DeviceApi.set(new ICallback<String>() {

                @Override
                public void onSuccess(String t, int code) {
                    LogUtils.e("DeviceHandler executeSubmit onSuccess:    " + t);
                    DeviceSubmitEvent event = new DeviceSubmitEvent();
                    event.data = t;
                    EventBus.getDefault().post(event);
                }

                @Override
                public void onFailure(int code, String error, int requestCode) {
                    LogUtils.e("DeviceHandler executeSubmit onFailure:    " + code + "    " + error);
                    DeviceSubmitEvent event = new DeviceSubmitEvent();
                    event.code = code;
                    event.message = error;
                    EventBus.getDefault().post(event);
                }
            }, mDeviceId, content);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SEND_UPDATE_MESSAGE:
                executeUpdate();
                startUpdateInner();
                break;
            case SEND_SUBMIT_MESSAGE:
                // Polling is paused and its queued messages removed before the command is sent, so
                // no queued poll runs in the pause.
                stopUpdateInner();
                executeSubmit((String) msg.obj);
                startUpdateAfterSubmit();
                break;
            case SEND_UPDATE_AFTER_SUBMIT_MESSAGE:
                // Re-enables polling that the submit paused, and the chain restarts one interval
                // later; polling stopped or never started stays off.
                mInnerUpdateFlag = mStartedUpdateFlag;
                isSubmit = false;
                startUpdateInner();
                break;
            case REFRESH_DEVICE_INFO_OFFLINE:
                startOffLineRefreshInner();
                break;
            case SEND_UDP_SUBMIT_MESSAGE:
                // The flag is set before anything is sent, so packets received during the submit
                // post no updates.
                mUdpSubmitFlag = true;
                stopUdpUpdate();
                execUdpSubmit((String) msg.obj);
                // A 5-second fallback that clears the flag if no send result arrives.
                startUdpUpdateAfterSubmit();
                break;
            case SEND_UDP_UPDATE_MESSAGE:
                // End of the hold window: UDP update events flow again.
                mUdpSubmitFlag = false;
                break;
            default:
                break;
        }
    }

    private void stopUdpUpdate() {
        removeMessages(SEND_UDP_UPDATE_MESSAGE);
    }

    /**
     * Any pending timer is removed first, so each new UDP submit starts a fresh 5-second window.
     */
    private void startUdpUpdateAfterSubmit() {
        removeMessages(SEND_UDP_UPDATE_MESSAGE);
        sendEmptyMessageDelayed(SEND_UDP_UPDATE_MESSAGE, 5 * 1000);
    }

    /**
     * The observer is built once and kept until unregisterUpdateObserver clears it. The flag keeps
     * it from being registered twice.
     */
    public void registerUpdateObserver() {
        if (mObserver == null) {
            mObserver = new IObserver() {

                @Override
                public void receive(PacketModel packetModel) {
                    // Only packets whose MAC matches this device, ignoring case, are handled. The
                    // device must be in DeviceManager's map.
                    if (packetModel != null && DeviceManager.getInstance().getDeviceMap().get(mDeviceId).getMacAddress()
                            .equalsIgnoreCase(packetModel.getMacAddr())) {
                        int cmd = packetModel.getCommand();
                        byte[] datas = packetModel.getBody();
                        // A config packet replaces mConfig. A run packet leaves mConfig unchanged
                        // and posts its own run event.
                        if (datas != null && cmd == PacketUtils.CMD_CONFIG) {
                            mConfig = mIUdpModelParser.paserByte2Json(cmd, datas);
                            if (!mUdpSubmitFlag && !TextUtils.isEmpty(mConfig)) {
                                DeviceUpdateEvent event = new DeviceUpdateEvent();
                                event.type = HandlerDeviceUpdate.TYPE_CONF_DATA;
                                event.data = mConfig;
                                EventBus.getDefault().post(event);
                            }
                        } else if (datas != null && mIUdpModelParser != null && cmd == PacketUtils.CMD_RUN) {
                            mRun = mIUdpModelParser.paserByte2Json(cmd, datas);
                            if (!mUdpSubmitFlag) {
                                DeviceUpdateEvent event = new DeviceUpdateEvent();
                                event.type = HandlerDeviceUpdate.TYPE_RUN_DATA;
                                event.data = mRun;
                                EventBus.getDefault().post(event);
                            }
                        }
                        // After any matching packet, the latest config is posted again if it is
                        // not empty and no UDP submit is pending. A config packet therefore posts
                        // its config twice.
                        if (!mUdpSubmitFlag && !TextUtils.isEmpty(mConfig)) {
                            DeviceUpdateEvent event = new DeviceUpdateEvent();
                            event.type = HandlerDeviceUpdate.TYPE_CONF_DATA;
                            event.data = mConfig;
                            EventBus.getDefault().post(event);
                        }
                    }
                }
            };
        }
        if (!isIObserverRegistered) {
            isIObserverRegistered = true;
            ServiceManager.registerObserver(mObserver);
        }
    }

    /**
     * Clears mObserver, so the next registerUpdateObserver builds a new observer and registers it.
     */
    public void unregisterUpdateObserver() {
        if (mObserver != null) {
            ServiceManager.unregisterObserver(mObserver);
            isIObserverRegistered = false;
            mObserver = null;
        }
    }

    public void startUdpSubmit(String content) {
        Message msg = Message.obtain();
        msg.what = SEND_UDP_SUBMIT_MESSAGE;
        msg.obj = content;
        sendMessage(msg);
    }

    /**
     * Null content is ignored. If the parser returns no bytes, nothing is sent and only the
     * 5-second timer clears mUdpSubmitFlag.
     */
    public void execUdpSubmit(String content) {
        if (content == null)
            return;
        byte[] datas = mIUdpModelParser.paserJson2Byte(content);
        if (datas != null) {
            try {
                LogUtils.d("DeviceHandler 小循环提交数据(二进制): " + StringUtils.toHexString(datas));
                // The device is looked up by id in DeviceManager's map for the send.
                DeviceManager.getInstance().send(datas, DeviceManager.getInstance().getDeviceMap().get(mDeviceId), new OnSendListener() {
                    @Override
                    public void onSendSucess(int command, Object data) {
                        // On success the hold ends and the reply body is parsed as the new config.
                        // The submit event is posted only when that JSON is not empty.
                        mUdpSubmitFlag = false;
                        DeviceSubmitEvent event = new DeviceSubmitEvent();
                        PacketModel packetModel = (PacketModel) data;
                        int cmd = packetModel.getCommand();
                        byte[] datas = packetModel.getBody();
                        mConfig = mIUdpModelParser.paserByte2Json(cmd, datas);
                        if (!TextUtils.isEmpty(mConfig)) {
                            event.data = mConfig;
                            EventBus.getDefault().post(event);
                        }
                    }

                    @Override
                    public void onSendFailed(int command, Object data) {
                        // A send failure ends the hold early and posts the failure event.
                        postUdpSubmitFailed();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // Not sent: reported as a failed send
                postUdpSubmitFailed();
            }
        }
    }

    /**
     * Lifts the guard and posts the failure. -12 is the failure code used for UDP control failures
     * in DeviceSubmitEvent.
     */
    private void postUdpSubmitFailed() {
        mUdpSubmitFlag = false;
        DeviceSubmitEvent event = new DeviceSubmitEvent();
        event.code = -12;
        event.message = "小循环控制失败";
        EventBus.getDefault().post(event);
    }
}
