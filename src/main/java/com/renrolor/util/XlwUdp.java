/*
 * Wraps one UDP socket that a background thread reads while any thread may send through it, and
 * passes each datagram's sender and bytes to a listener. The socket opens lazily on the first
 * send, bound to m_localPort or to a system-chosen port when that is 0. The receive loop idles
 * until both the socket and a listener exist. Open, close and send lock the instance; the loop
 * takes the same lock only to reopen after an error.
 */
package com.renrolor.util;

import android.os.SystemClock;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

public class XlwUdp extends Thread {
    public interface XlwUdpListener {
        void onReceive(String peerHost, int peerPort, byte[] data, int len);
    }

    private XlwUdpListener m_listener = null;

    private DatagramSocket m_socketUdp = null;

    private Boolean m_bRunning = null;

    private int m_localPort = 0;
    private String m_tempStr = "";

    public XlwUdp() {
        m_bRunning = true;
    }

    public void SetXlwUdpListener(XlwUdpListener value) {
        m_listener = value;
    }

    public void SetRunning(Boolean value) {
        m_bRunning = value;
    }

    /**
     * Only closes the socket; the next send reopens it on the new port.
     */
    private void BindPort(int port) {
        m_localPort = port;
        SocketClose();
    }

    /**
     * Closes any existing socket first, so a second call still leaves one socket.
     */
    private synchronized boolean SocketOpen() {
        boolean opened = false;
        try {
            if (m_socketUdp != null)
                m_socketUdp.close();
            if (m_localPort == 0) {
                m_socketUdp = new DatagramSocket();
            } else {
                m_socketUdp = new DatagramSocket(m_localPort);
            }
            // A receive that times out throws SocketTimeoutException, which the run loop passes
            // over; any other receive error closes and reopens the socket.
            m_socketUdp.setSoTimeout(1);
            opened = true;
        } catch (IOException e) {
            SocketClose();
        }
        return opened;
    }

    private synchronized void SocketClose() {
        try {
            if (m_socketUdp != null)
                m_socketUdp.close();
            m_socketUdp = null;
        } catch (Exception e) {

        }
    }

    public synchronized boolean SocketSend(String peerHost, int peerPort, byte[] data, int length) {
        boolean sent = false;
        try {
            if (m_socketUdp == null)
                SocketOpen();
            if (m_socketUdp != null) {
                // getByName accepts a host name or a literal address and may do a DNS lookup.
                InetAddress peerAddr = InetAddress.getByName(peerHost);
                DatagramPacket aPacket = new DatagramPacket(data, length, peerAddr, peerPort);
                m_socketUdp.send(aPacket);
                sent = true;
            }
        } catch (IOException e) {

        }
        return sent;
    }

    public synchronized boolean SocketSend(String peerHost, int peerPort, String cmd) {
        boolean sent = false;
        try {
            if (m_socketUdp == null)
                SocketOpen();
            if (m_socketUdp != null) {
                byte[] content = cmd.getBytes();
                InetAddress peerAddr = InetAddress.getByName(peerHost);
                // Sends cmd.length() bytes of the default-charset encoding.
                DatagramPacket aPacket = new DatagramPacket(content, cmd.length(), peerAddr, peerPort);
                m_socketUdp.send(aPacket);
                sent = true;
            }
        } catch (IOException e) {

        }
        return sent;
    }

    @Override
    public void run() {
        byte[] bufferRecv = new byte[2 * 1024];//数据长度最大2K
        DatagramPacket packet = new DatagramPacket(bufferRecv, bufferRecv.length);
        while (m_bRunning) {
            String peerHost = "";
            int peerPort = 0;
            // Without a socket or listener, the loop sleeps 10 ms per pass instead of spinning.
            if (m_socketUdp != null && m_listener != null) {
                try {
                    // Blocks for at most 1 ms; the packet and buffer are reused on every pass, so
                    // listeners must copy the data they keep.
                    m_socketUdp.receive(packet);
                    peerHost = packet.getAddress().getHostAddress();
                    peerPort = packet.getPort();
                    if (m_listener != null)
                        m_listener.onReceive(peerHost, peerPort, bufferRecv, packet.getLength());
                } catch (SocketTimeoutException e) {
                } catch (IOException e) {
                    // Holding the lock keeps a send from running between the close and the reopen.
                    synchronized (this) {
                        SocketClose();
                        SocketOpen();
                    }
                }
            } else {
                SystemClock.sleep(10);
            }
        }
        SocketClose();
    }
}
