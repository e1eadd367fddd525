/*
 * Picks how one device's data is kept up to date and drives its DeviceHandler to match. The device
 * is polled from the server when Wi-Fi is supported, followed through the UDP observer when UDP is
 * supported, and refreshed in offline mode when its status is offline. Before choosing,
 * startUpdate brings the stored online status in line with LAN reachability. mUpdatingFlag keeps a
 * repeated startUpdate from restarting server polling. stopUpdate cancels network requests tagged
 * with the device id and stops all three paths.
 */
package com.calsalio.device.biz.controlhandler;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.common.business.manager.NetworkQueueManager;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.SmartLinkManager;
import com.calsalio.device.biz.control.IUdpModelParser;

/**
 * 设备更新，提交等数据的处理类
 */
public class HandlerDeviceUpdate {

    /**
     * Type codes carried in DeviceUpdateEvent.type and in the UDP callbacks, to tell config data
     * from run data.
     */
    public final static int TYPE_CONF_DATA = 1;
    public final static int TYPE_RUN_DATA = 2;

    private String mDeviceId;
    private IUdpModelParser mUdpModelCallback;
    private DeviceHandler mUpdateHandler;
    //当前指令的更新标志
    private volatile boolean mUpdatingFlag = false;

    public HandlerDeviceUpdate(String mDeviceId, IUdpModelParser mUdpModelCallback, DeviceHandler mUpdateHandler) {
        this.mDeviceId = mDeviceId;
        this.mUdpModelCallback = mUdpModelCallback;
        this.mUpdateHandler = mUpdateHandler;
    }


    public void setOnLineState(String state) {
        DeviceManager.getInstance().setDeviceOnLineStatus(mDeviceId, state);
    }

    /**
     * One fetch of run data and config, without starting the polling loop.
     */
    public void execServerUpdate() {
        mUpdateHandler.executeUpdate();
    }

    public void setLooperSeconds(int seconds) {
        mUpdateHandler.setLooperSeconds(seconds);
    }

    //根据设备在线方式选择更新途径
    public void startUpdate() {
        // Does nothing while logged out. A device missing from the map only logs a message.
        if (LoginManager.isLogin()) {
            if (DeviceManager.getInstance().getDeviceMap() != null &&
                    DeviceManager.getInstance().getDeviceMap().get(mDeviceId) != null) {
                boolean onLineState = SmartLinkManager.isLanOnline(DeviceManager.getInstance().getDeviceMap().get(mDeviceId));
                // Keeps the stored online status in line with LAN reachability: DEVICE_UDP_ONLINE
                // when the device is reachable on the LAN, and DEVICE_WIFI_ONLINE when it was
                // DEVICE_UDP_ONLINE but no longer is.
                if (onLineState && !DeviceManager.getInstance().getDeviceOnlineStatus(mDeviceId).equals(DeviceManager.DEVICE_UDP_ONLINE)) {
                    DeviceManager.getInstance().setDeviceOnLineStatus(mDeviceId, DeviceManager.DEVICE_UDP_ONLINE);
                } else if (!onLineState && DeviceManager.getInstance().getDeviceOnlineStatus(mDeviceId).equals(DeviceManager.DEVICE_UDP_ONLINE)) {
                    DeviceManager.getInstance().setDeviceOnLineStatus(mDeviceId, DeviceManager.DEVICE_WIFI_ONLINE);
                }

                LogUtils.e("DataUpdate", "更新数据当前设备小循环是否在线 " + onLineState);
                //判断设备类型，刷新服务器数据
                if (DeviceManager.getInstance().isWifiSupport(mDeviceId) && !mUpdatingFlag) {
                    mUpdatingFlag = true;
                    // The UDP observer is removed before polling starts, so one device is not fed
                    // by both paths.
                    mUpdateHandler.unregisterUpdateObserver();
                    if (mUpdateHandler != null) {
                        mUpdateHandler.startUpdate();
                        mUpdateHandler.stopOffLineRefresh();
                    }
                    LogUtils.e("DataUpdate", "进入大循环更新数据");

                } else if (DeviceManager.getInstance().isUdpSupport(mDeviceId)) {
                    // Clearing the flag lets a later call for a Wi-Fi device start polling again.
                    mUpdatingFlag = false;
                    if (mUpdateHandler != null) {
                        mUpdateHandler.stopUpdate();
                        mUpdateHandler.stopOffLineRefresh();
                    }
                    mUpdateHandler.registerUpdateObserver();
                    LogUtils.e("DataUpdate", "进入小循环更新数据");
                } else if (DeviceManager.getInstance().getDeviceMap().get(mDeviceId).getOnlineStatus().equals(DeviceManager.DEVICE_OFFLINE)) {
                    mUpdatingFlag = false;
                    mUpdateHandler.unregisterUpdateObserver();
                    if (mUpdateHandler != null) {
                        mUpdateHandler.stopUpdate();
                        mUpdateHandler.startOffLineRefresh();
                    }
                    LogUtils.e("DataUpdate", "进入离线刷新");
                }
            } else {
                LogUtils.e("DataUpdate", "device not exist  you need init device　list first and make sure deviceId exist in deviceList");
            }
        }
    }

    public void pauseUpdate() {

    }

    public void resumeUpdate() {

    }


    public void stopUpdate() {
        mUpdatingFlag = false;
        // Network requests still queued for this device are cancelled by their tag, which is the
        // device id.
        NetworkQueueManager.getInstance().cancelAndRemoveByTag(mDeviceId);
        mUpdateHandler.unregisterUpdateObserver();
        if (mUpdateHandler != null) {
            mUpdateHandler.stopUpdate();
            mUpdateHandler.stopOffLineRefresh();
        }
    }

}
