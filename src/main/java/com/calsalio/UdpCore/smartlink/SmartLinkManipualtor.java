/*
 * Drives discovery and binding of unconfigured devices over its own UDP channel, separate from
 * ServiceManager's. scan and bind each start a daemon thread that broadcasts packets on a timer.
 * Replies come back through mReceiver on the channel's thread: found devices go into mFoundSet and
 * answered devices into mBoundMap. The bind thread polls that map to decide when to stop. Each run
 * captures a generation number, and incrementing the counter makes the running loop exit at its
 * next check.
 */
package com.calsalio.UdpCore.smartlink;

import android.content.Context;

import com.calsalio.UdpCore.ServiceManager;
import com.calsalio.UdpCore.UdpChannel;
import com.calsalio.UdpCore.observer.IObserver;
import com.calsalio.UdpCore.smartlink.bind.IBindListener;
import com.calsalio.UdpCore.smartlink.bind.IScanListener;
import com.calsalio.UdpCore.smartlink.callback.OnDiffComplayEvents;
import com.calsalio.wifi.common.model.DeviceModel;
import com.calsalio.wifi.common.model.PacketModel;
import com.calsalio.wifi.common.packet.PacketUtils;
import com.calsalio.wifi.common.utils.ByteUtils;

import java.io.IOException;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 新设备的扫描与绑定.
 * scan(): 每 0.6 秒向广播地址发一次扫描包 (带路由器密码), 尚未绑定的设备应答后报 onFind; 进度 0..100, 到 100 (60 秒, 见 setScanTime) 超时.
 * bind(): 把服务器地址, 端口和 key 发给选中的设备, 直到它们应答或重试用完, 然后报进度 5 和 onBindFinish.
 * release() 关闭套接字, 之后 scan() 和 bind() 会重新打开它. 广播地址和设备端口用 setBroadcastAddress 设置.
 */
public class SmartLinkManipualtor {

    /**
     * Pause per progress step. A scan takes 101 steps (0..100), so the default lasts about 60.6
     * seconds plus send time.
     */
    private static volatile long sScanStepMillis = 600;
    private static final int BIND_RETRY = 10;
    private static final long BIND_RETRY_MILLIS = 300;

    private static volatile String sBroadcastAddress = ServiceManager.DEFAULT_BROADCAST_ADDRESS;
    private static volatile int sDevicePort = ServiceManager.DEFAULT_DEVICE_PORT;

    private static SmartLinkManipualtor mInstance;

    private String mSsidPwd = "";
    private String mServerIp;
    private String mServerPort;
    private byte[] mKey;
    private IScanListener mScanListener;
    private IBindListener mBindListener;

    /**
     * Macs chosen for the next bind, stored in lower case; bind works on a copy taken when it
     * starts.
     */
    private final Set<String> mSelectSet = Collections.synchronizedSet(new HashSet<String>());
    //本次扫描找到的设备
    private final Set<String> mFoundSet = Collections.synchronizedSet(new HashSet<String>());
    //本次绑定已应答的设备
    private final Map<String, DeviceModel> mBoundMap = new ConcurrentHashMap<String, DeviceModel>();

    private UdpChannel mChannel;
    //stopScan/stopBind 使进行中的扫描/绑定线程退出
    private volatile int mScanGeneration;
    private volatile int mBindGeneration;

    private final IObserver mReceiver = new IObserver() {
        @Override
        public void receive(PacketModel packetModel) {
            String mac = packetModel.getMacAddr();
            DeviceModel device = packetModel.getDeviceInfo();
            byte[] body = packetModel.getBody();
            // A found packet needs at least 5 body bytes: a 4-byte value read as the customer id,
            // then a flag byte where any non-zero value means open protocol. mFoundSet.add fails
            // for a mac already reported, so each device triggers onFind once per scan.
            if (packetModel.getCommand() == PacketUtils.CMD_SMARTLINK_FOUND && body.length >= 5 && mFoundSet.add(mac)) {
                device.setCustomerId((int) ByteUtils.getLong(body, 0, 4));
                device.setOpenProtocol(body[4] != 0);
                IScanListener listener = mScanListener;
                if (listener != null) {
                    listener.onFind(device);
                }
            } else if (packetModel.getCommand() == PacketUtils.CMD_SMARTLINK_BOUND) {
                // Marks the device as bound and records it; the bind thread sees it on its next
                // round and stops resending to it.
                device.setBindStatus(1);
                mBoundMap.put(mac, device);
            }
        }
    };

    private SmartLinkManipualtor() {
    }

    /**
     * @param events 模组差异配置的回调, 本 SDK 不需要
     */
    public static synchronized SmartLinkManipualtor getInstence(Context context, OnDiffComplayEvents events) {
        // The arguments are not used; every call returns the same instance.
        if (mInstance == null) {
            mInstance = new SmartLinkManipualtor();
        }
        return mInstance;
    }

    /**
     * 扫描包和绑定包的目的地址和设备端口; 默认为广播地址 255.255.255.255 和 ServiceManager.DEFAULT_DEVICE_PORT
     */
    public static void setBroadcastAddress(String address, int port) {
        sBroadcastAddress = address;
        sDevicePort = port;
    }

    /**
     * 扫描时长, 默认 60 秒
     */
    public static void setScanTime(long millis) {
        // The scan duration is stored as the pause per step, e.g. 30000 ms gives 300 ms per step;
        // any value below 100 ms gives 0.
        sScanStepMillis = millis / 100;
    }

    public void setSsid_pwd(String ssidPwd) {
        mSsidPwd = ssidPwd == null ? "" : ssidPwd;
    }

    public void setServerIp(String serverIp) {
        mServerIp = serverIp;
    }

    public void setServerPort(String serverPort) {
        mServerPort = serverPort;
    }

    public void setKey(byte[] key) {
        mKey = key;
    }

    public void setOnScanListener(IScanListener listener) {
        mScanListener = listener;
    }

    public void setOnBindListener(IBindListener listener) {
        mBindListener = listener;
    }

    public void addSelcet(String mac) {
        mSelectSet.add(mac.toLowerCase());
    }

    public void deleteSelcet(String mac) {
        mSelectSet.remove(mac.toLowerCase());
    }

    public Set<String> getSelectSet() {
        return mSelectSet;
    }

    public void scan() throws SocketException {
        open();
        mFoundSet.clear();
        // Pre-increment takes a new generation, which also makes any scan thread still running
        // exit at its next loop check.
        final int generation = ++mScanGeneration;
        final byte[] password = mSsidPwd.getBytes();
        startThread("SmartLink-scan", new Runnable() {
            @Override
            public void run() {
                // Each step broadcasts one scan packet and then reports progress.
                // onScanProgress(100) follows the final packet, and the loop ends without a
                // separate timeout event.
                for (int progress = 0; progress <= 100 && generation == mScanGeneration; progress++) {
                    send(PacketUtils.CMD_SMARTLINK_SCAN, null, password);
                    IScanListener listener = mScanListener;
                    if (listener != null) {
                        listener.onScanProgress(progress);
                    }
                    sleep(sScanStepMillis);
                }
            }
        });
    }

    public void stopScan() {
        mScanGeneration++;
    }

    /**
     * 数据体: 服务器地址 (1 字节长度 + ASCII), 端口 (2 字节), key (1 字节长度 + key)
     */
    public void bind() throws SocketException {
        if (mServerIp == null || mServerPort == null || mKey == null) {
            throw new IllegalStateException("server ip, port and key must be set before bind");
        }
        byte[] ip = mServerIp.getBytes();
        final ByteBuffer body = ByteBuffer.allocate(1 + ip.length + 2 + 1 + mKey.length);
        body.put((byte) ip.length).put(ip).putShort((short) Integer.parseInt(mServerPort)).put((byte) mKey.length).put(mKey);
        open();
        // Cleared before the thread starts, so answers from an earlier bind are not counted.
        mBoundMap.clear();
        final Set<String> macs = new HashSet<String>(mSelectSet);
        final int generation = ++mBindGeneration;
        startThread("SmartLink-bind", new Runnable() {
            @Override
            public void run() {
                progress(1);
                // Up to 10 rounds 300 ms apart, about 3 seconds in all. The loop ends early when
                // every selected mac has answered or the bind was stopped. With an empty
                // selection, containsAll is true at once and the thread goes straight to the
                // result.
                for (int retry = 0; retry < BIND_RETRY && !mBoundMap.keySet().containsAll(macs) && generation == mBindGeneration; retry++) {
                    for (String mac : macs) {
                        // Only devices that have not answered are sent to again. Each packet
                        // carries just the target mac in its device info and is broadcast.
                        if (!mBoundMap.containsKey(mac)) {
                            DeviceModel device = new DeviceModel();
                            device.setDeviceMac(mac);
                            send(PacketUtils.CMD_SMARTLINK_BIND, device, body.array());
                        }
                    }
                    sleep(BIND_RETRY_MILLIS);
                }
                // A stopped or superseded bind reports neither progress 5 nor onBindFinish.
                if (generation != mBindGeneration) {
                    return;
                }
                progress(5);
                HashMap<String, DeviceModel> result = new HashMap<String, DeviceModel>();
                for (String mac : macs) {
                    DeviceModel device = mBoundMap.get(mac);
                    if (device == null) {
                        // A device that never answered still gets an entry, holding only its mac.
                        device = new DeviceModel();
                        device.setDeviceMac(mac);
                    }
                    result.put(mac, device);
                }
                IBindListener listener = mBindListener;
                if (listener != null) {
                    listener.onBindFinish(result);
                }
            }
        });
    }

    public void stopBind() {
        mBindGeneration++;
    }

    /**
     * 停止扫描, 关闭套接字; 选中的设备和服务器设置保留
     */
    public synchronized void release() {
        // Only the scan is stopped. A running bind keeps looping, but send returns without sending
        // once mChannel is null.
        stopScan();
        if (mChannel != null) {
            mChannel.close();
            mChannel = null;
        }
    }

    private synchronized void open() throws SocketException {
        if (mChannel == null) {
            mChannel = new UdpChannel(null, mReceiver);
        }
    }

    /**
     * Synchronized with open and release, so mChannel cannot be closed and cleared between the
     * null check and the send. Send failures are only logged.
     */
    private synchronized void send(short command, DeviceModel device, byte[] body) {
        if (mChannel == null) {
            return;
        }
        try {
            mChannel.send(command, device, body, sBroadcastAddress, sDevicePort);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void progress(int progress) {
        IBindListener listener = mBindListener;
        if (listener != null) {
            listener.onBindProgress(progress);
        }
    }

    private static void startThread(String name, Runnable runnable) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        thread.start();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the exception cleared, so the thread's interrupted
            // state stays visible.
            Thread.currentThread().interrupt();
        }
    }
}
