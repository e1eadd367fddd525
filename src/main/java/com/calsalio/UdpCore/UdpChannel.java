/*
 * Wraps one broadcast-enabled DatagramSocket with a daemon thread that receives, unpacks and
 * forwards frames, plus a send method that packs a PacketModel and sends it to a given address.
 * The receive loop runs until close() shuts the socket; receive then throws and the thread ends.
 */
package com.calsalio.UdpCore;

import com.calsalio.UdpCore.observer.IObserver;
import com.calsalio.wifi.common.model.DeviceModel;
import com.calsalio.wifi.common.model.PacketModel;
import com.calsalio.wifi.common.packet.PacketUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.Arrays;

/**
 * 一个 UDP 套接字和它的接收线程: 每个收到的数据帧拆包后交给 receiver, 不是数据帧的丢弃.
 */
public class UdpChannel {

    private final DatagramSocket mSocket;

    /**
     * @param local    本地地址, 为 null 时任一地址的任一空闲端口
     * @param receiver 收包回调
     */
    public UdpChannel(InetSocketAddress local, final IObserver receiver) throws SocketException {
        mSocket = local == null ? new DatagramSocket() : new DatagramSocket(local);
        mSocket.setBroadcast(true);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // One buffer is reused for every datagram. A datagram longer than 1024 bytes is
                // cut to fit, because DatagramSocket discards the rest.
                byte[] buffer = new byte[1024];
                while (!mSocket.isClosed()) {
                    DatagramPacket datagram = new DatagramPacket(buffer, buffer.length);
                    try {
                        mSocket.receive(datagram);
                    } catch (IOException e) {
                        // 套接字已关闭
                        return;
                    }
                    PacketModel packet = new PacketModel();
                    // Copies only the received length, so each PacketModel keeps its own bytes
                    // after the next receive overwrites the buffer.
                    packet.setData(Arrays.copyOf(datagram.getData(), datagram.getLength()));
                    packet.setIp(datagram.getAddress().getHostAddress());
                    packet.setPort(datagram.getPort());
                    try {
                        // Unpacks the packet in place. An IllegalArgumentException means the
                        // datagram is not a frame, and it is skipped.
                        PacketUtils.in(packet);
                    } catch (IllegalArgumentException e) {
                        continue;
                    }
                    // The receiver runs on this thread, so a slow receiver delays the next
                    // receive.
                    receiver.receive(packet);
                }
            }
        }, "UdpChannel-" + mSocket.getLocalPort());
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * 组包并发送到 ip:port
     *
     * @param device 设备 mac, 大类, 小类; 为 null 时全为 0
     * @param body   数据体, 可为 null
     */
    public void send(short command, DeviceModel device, byte[] body, String ip, int port) throws IOException {
        PacketModel packet = new PacketModel();
        packet.setCommand(command);
        packet.setDeviceInfo(device);
        packet.setBody(body);
        byte[] frame = PacketUtils.out(packet);
        // getByName parses a literal IP without a lookup; a hostname would be resolved here, on
        // the calling thread.
        mSocket.send(new DatagramPacket(frame, frame.length, InetAddress.getByName(ip), port));
    }

    public int getLocalPort() {
        return mSocket.getLocalPort();
    }

    public void close() {
        mSocket.close();
    }
}
