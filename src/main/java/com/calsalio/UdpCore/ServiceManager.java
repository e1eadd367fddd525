/*
 * Keeps one UDP channel for local-network traffic and tracks which devices answer on it. init
 * opens the channel and starts a single daemon timer. Every 5 seconds the timer broadcasts a
 * discovery packet and drops devices that have been silent for more than 15 seconds. Every
 * incoming packet passes through mReceiver, which refreshes the device table, completes a pending
 * send when a configuration reply arrives from that device, and then hands the packet to the
 * static observers. send takes the device's address from that table, so a device can only be
 * addressed after it has answered at least once.
 */
package com.calsalio.UdpCore;

import android.content.Context;
import android.os.RemoteException;

import com.calsalio.UdpCore.keepalive.OnDeviceOnlineListener;
import com.calsalio.UdpCore.observer.IObserver;
import com.calsalio.wifi.common.callback.OnSendListener;
import com.calsalio.wifi.common.model.PacketModel;
import com.calsalio.wifi.common.packet.PacketUtils;

import java.io.IOException;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 局域网 (小循环) 服务: 发现设备并维持它们的在线状态, 向一台设备发送数据体并交回它的应答,
 * 把收到的每个数据包交给注册的 IObserver.
 * 发现包 (兼作心跳) 每 5 秒发往广播地址的设备端口, 设备的应答带来它的地址;
 * 15 秒没有收到一台设备的包即视为离线. 广播地址和设备端口用 setBroadcastAddress 设置.
 */
public class ServiceManager {

    public static final String DEFAULT_BROADCAST_ADDRESS = "255.255.255.255";
    public static final int DEFAULT_DEVICE_PORT = 18600;

    private static final int KEEPALIVE_SECONDS = 5;
    private static final long OFFLINE_MILLIS = 15000;
    private static final long SEND_TIMEOUT_MILLIS = 3000;

    /**
     * Static and volatile, so a new target applies to the next discovery packet without restarting
     * the timer.
     */
    private static volatile String sBroadcastAddress = DEFAULT_BROADCAST_ADDRESS;
    private static volatile int sDevicePort = DEFAULT_DEVICE_PORT;

    private static ServiceManager mInstance;
    /**
     * Static, so registered observers outlive unBind and keep receiving once the channel is
     * reopened.
     */
    private static final List<IObserver> mObservers = new CopyOnWriteArrayList<IObserver>();

    private final List<OnDeviceOnlineListener> mOnlineListeners = new CopyOnWriteArrayList<OnDeviceOnlineListener>();
    //在线设备: mac -> 它最近发来的包 (带地址)
    private final Map<String, PacketModel> mDevices = new ConcurrentHashMap<String, PacketModel>();
    /**
     * Arrival time of the latest packet from each mac; keepalive compares it with OFFLINE_MILLIS.
     */
    private final Map<String, Long> mLastSeen = new ConcurrentHashMap<String, Long>();
    //等待应答的发送: mac -> 回调
    private final Map<String, OnSendListener> mSendListeners = new ConcurrentHashMap<String, OnSendListener>();

    private volatile UdpChannel mChannel;
    private volatile ScheduledExecutorService mTimer;
    private volatile byte[] mUserKey = new byte[0];
    private volatile byte[] mUserIdKey = new byte[0];

    private final IObserver mReceiver = new IObserver() {
        @Override
        public void receive(PacketModel packetModel) {
            String mac = packetModel.getMacAddr();
            // put returns null only for a mac not already in the table, so onLine(true) fires once
            // per appearance. The stored packet is replaced on every arrival, so its address stays
            // current.
            boolean isNew = mDevices.put(mac, packetModel) == null;
            mLastSeen.put(mac, System.currentTimeMillis());
            if (isNew) {
                notifyOnline(true, mac);
            }
            // Only a CMD_CONFIG packet completes a pending send. remove hands the listener out
            // once, so a duplicate reply or the timeout cannot report the same send twice.
            if (packetModel.getCommand() == PacketUtils.CMD_CONFIG) {
                OnSendListener listener = mSendListeners.remove(mac);
                if (listener != null) {
                    listener.onSendSucess(packetModel.getCommand(), packetModel);
                }
            }
            for (IObserver observer : mObservers) {
                observer.receive(packetModel);
            }
        }
    };

    private ServiceManager() {
    }

    public static synchronized ServiceManager getInstance() {
        if (mInstance == null) {
            mInstance = new ServiceManager();
        }
        return mInstance;
    }

    /**
     * 发现包的目的地址和设备端口; 默认为广播地址 255.255.255.255 和 DEFAULT_DEVICE_PORT
     */
    public static void setBroadcastAddress(String address, int port) {
        sBroadcastAddress = address;
        sDevicePort = port;
    }

    public static void registerObserver(IObserver observer) {
        mObservers.add(observer);
    }

    public static void unregisterObserver(IObserver observer) {
        mObservers.remove(observer);
    }

    /**
     * 打开套接字, 开始心跳
     */
    public synchronized void init(Context context, byte[] key) throws SocketException {
        mUserKey = key;
        // The key is updated even when the channel is already open; a second init leaves the
        // running channel and timer in place.
        if (mChannel != null) {
            return;
        }
        mChannel = new UdpChannel(null, mReceiver);
        mTimer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "ServiceManager-keepalive");
                thread.setDaemon(true);
                return thread;
            }
        });
        // With a fixed delay, the first run comes 5 seconds after init, and each later run starts
        // 5 seconds after the previous one ends.
        mTimer.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                keepalive();
            }
        }, KEEPALIVE_SECONDS, KEEPALIVE_SECONDS, TimeUnit.SECONDS);
    }

    /**
     * 立即发一次发现包; 未 init 时先 init
     */
    public void startScan(byte[] key) {
        try {
            // init returns early when a channel exists, so repeated scans reuse it. A socket that
            // cannot be opened ends the scan without sending anything.
            init(null, key);
        } catch (SocketException e) {
            e.printStackTrace();
            return;
        }
        sendScan();
    }

    /**
     * 注册后立即收到当前在线设备的 onLine(true)
     */
    public void registerDeviceOnlineListener(OnDeviceOnlineListener listener) {
        mOnlineListeners.add(listener);
        // Replays the current table to the new listener only, filtered by its isListening, so it
        // learns about devices that came online before it registered.
        for (String mac : mDevices.keySet()) {
            if (listener.isListening(mac)) {
                listener.onLine(true, mac);
            }
        }
    }

    /**
     * 关闭套接字, 停止心跳, 忘掉在线设备和在线监听
     */
    public synchronized void unBind(Context context) throws RemoteException {
        if (mChannel == null) {
            return;
        }
        // shutdownNow also drops pending send timeouts, and mSendListeners is cleared below, so
        // listeners still waiting at this point receive neither success nor failure.
        mTimer.shutdownNow();
        mChannel.close();
        mTimer = null;
        mChannel = null;
        mDevices.clear();
        mLastSeen.clear();
        mSendListeners.clear();
        mOnlineListeners.clear();
    }

    /**
     * 向局域网在线的设备发送数据体 (写配置); 设备的应答 (配置数据) 交给 listener.onSendSucess,
     * 设备不在线或 3 秒内没有应答时 onSendFailed.
     */
    public void send(byte[] data, byte[] key, String mac, final OnSendListener listener) {
        mUserKey = key;
        final String deviceMac = mac.toLowerCase();
        PacketModel device = mDevices.get(deviceMac);
        UdpChannel channel = mChannel;
        ScheduledExecutorService timer = mTimer;
        if (channel == null || device == null) {
            listener.onSendFailed(PacketUtils.CMD_CONTROL, null);
            return;
        }
        // The listener is registered before sending, so a reply that arrives before channel.send
        // returns still finds it.
        mSendListeners.put(deviceMac, listener);
        try {
            channel.send(PacketUtils.CMD_CONTROL, device.getDeviceInfo(), data, device.getIp(), device.getPort());
        } catch (IOException e) {
            mSendListeners.remove(deviceMac);
            listener.onSendFailed(PacketUtils.CMD_CONTROL, null);
            return;
        }
        timer.schedule(new Runnable() {
            @Override
            public void run() {
                // The two-argument remove fails only the listener this call registered. If the
                // reply already took it, or a later send to the same mac replaced it, nothing is
                // reported.
                if (mSendListeners.remove(deviceMac, listener)) {
                    listener.onSendFailed(PacketUtils.CMD_CONTROL, null);
                }
            }
        }, SEND_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
    }

    public boolean isLanOnline(String mac) {
        return mac != null && mDevices.containsKey(mac.toLowerCase());
    }

    /**
     * 随发现包带给设备的用户 key
     */
    public void setmUserKey(byte[] key) {
        mUserKey = key;
    }

    /**
     * 随发现包带给设备的用户 id key
     */
    public void setUserKeyForUserId(byte[] key) {
        mUserIdKey = key;
    }

    private void keepalive() {
        sendScan();
        long now = System.currentTimeMillis();
        for (Map.Entry<String, Long> entry : mLastSeen.entrySet()) {
            // The check runs every 5 seconds, so a device last heard at t = 0 is dropped at the
            // first run more than 15 seconds later, up to about 20 seconds after t = 0. Removing
            // entries while iterating is allowed by ConcurrentHashMap's iterator.
            if (now - entry.getValue() > OFFLINE_MILLIS) {
                String mac = entry.getKey();
                mLastSeen.remove(mac);
                mDevices.remove(mac);
                notifyOnline(false, mac);
            }
        }
    }

    /**
     * 发现包的数据体: 用户 key 和用户 id key, 各带 1 字节长度
     */
    private void sendScan() {
        UdpChannel channel = mChannel;
        if (channel == null) {
            return;
        }
        byte[] userKey = mUserKey;
        byte[] userIdKey = mUserIdKey;
        // With a 2-byte key and a 3-byte id key the body is [2, k0, k1, 3, i0, i1, i2], 7 bytes in
        // all. Each length is cast to one byte, so only lengths up to 255 are carried intact.
        ByteBuffer body = ByteBuffer.allocate(2 + userKey.length + userIdKey.length);
        body.put((byte) userKey.length).put(userKey).put((byte) userIdKey.length).put(userIdKey);
        try {
            // Discovery packets carry no device info. A send failure is only logged, and the next
            // keepalive tries again.
            channel.send(PacketUtils.CMD_SCAN, null, body.array(), sBroadcastAddress, sDevicePort);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void notifyOnline(boolean online, String mac) {
        for (OnDeviceOnlineListener listener : mOnlineListeners) {
            if (listener.isListening(mac)) {
                listener.onLine(online, mac);
            }
        }
    }
}
