/*
 * Hands out one process-wide UDP observer that parses a device's config and run packets into JSON
 * and passes them to a callback or an update view. Each getUdpObserver call overwrites the static
 * fields that the observer reads when a packet arrives. The latest call's device and listeners
 * therefore apply to every holder of the observer, including ones that got it earlier.
 */
package com.calsalio.device.biz.controlhandler;

import com.calsalio.UdpCore.observer.IObserver;
import com.calsalio.common.callback.ICallback;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.control.IDeviceUpdateView;
import com.calsalio.device.biz.control.IUdpModelParser;
import com.calsalio.wifi.common.model.PacketModel;
import com.calsalio.wifi.common.packet.PacketUtils;

public class UdpObserverManager {

    /**
     * Created once on first use and never replaced or cleared here.
     */
    private static IObserver instance;
    // The arguments of the latest call, which the shared observer reads
    private static String sDeviceId;
    private static IUdpModelParser sUdpModelCallback;
    private static ICallback sCallback;
    private static IDeviceUpdateView sDeviceUpdateView;

    /**
     * Every call gets the same observer, which from then on filters on that call's deviceId and
     * reports to that call's callbacks.
     */
    public static IObserver getUdpObserver(final String deviceId, final IUdpModelParser mUdpModelCallback,
                                           final ICallback mCallback, final IDeviceUpdateView mDeviceUpdateView) {
        // Set on every call, before the creation check and outside the lock, so even a call that
        // reuses the observer changes its target.
        sDeviceId = deviceId;
        sUdpModelCallback = mUdpModelCallback;
        sCallback = mCallback;
        sDeviceUpdateView = mDeviceUpdateView;
        if (instance == null) {
            synchronized (UdpObserverManager.class) {
                if (instance == null) {
                    instance = new IObserver() {
                        @Override
                        public void receive(PacketModel packetModel) {
                            // Each static is read once per packet, so a packet is handled with the
                            // values current when it arrived.
                            String deviceId = sDeviceId;
                            IUdpModelParser mUdpModelCallback = sUdpModelCallback;
                            ICallback mCallback = sCallback;
                            IDeviceUpdateView mDeviceUpdateView = sDeviceUpdateView;
                            // Acts only on packets whose MAC matches the latest device, compared
                            // without regard to case.
                            if (packetModel != null && DeviceManager.getInstance().getDeviceMap().get(deviceId).getMacAddress()
                                    .equalsIgnoreCase(packetModel.getMacAddr())) {
                                int cmd = packetModel.getCommand();
                                byte[] datas = packetModel.getBody();
                                // Only config and run commands are handled. Other commands, and
                                // packets without a body, are ignored.
                                if (datas != null && cmd == PacketUtils.CMD_CONFIG) {
                                    String confJson = mUdpModelCallback.paserByte2Json(cmd, datas);
                                    // The callback takes priority, and the view is used only when
                                    // there is no callback. The type code goes in the callback's
                                    // code argument, for example onSuccess(confJson, 1).
                                    if (mCallback != null) {
                                        mCallback.onSuccess(confJson, HandlerDeviceUpdate.TYPE_CONF_DATA);
                                    } else if (mDeviceUpdateView != null) {
                                        mDeviceUpdateView.updateSuccess(HandlerDeviceUpdate.TYPE_CONF_DATA, confJson);
                                    }
                                } else if (datas != null && mUdpModelCallback != null && cmd == PacketUtils.CMD_RUN) {
                                    String run = mUdpModelCallback.paserByte2Json(cmd, datas);
                                    if (mCallback != null) {
                                        mCallback.onSuccess(run, HandlerDeviceUpdate.TYPE_RUN_DATA);
                                    } else if (mDeviceUpdateView != null) {
                                        mDeviceUpdateView.updateSuccess(HandlerDeviceUpdate.TYPE_RUN_DATA, run);
                                    }

                                }
                            }
                        }
                    };
                }
            }
        }
        // The same instance for every call, whatever arguments were passed.
        return instance;
    }
}
