/*
 * Runs a polling TCP client on its own thread that keeps one connection to a peer, sends a pending
 * request and hands each received chunk to a listener, tagged with a mac string. Other threads
 * queue a request by filling m_requestBuffer and setting m_requestLength; the loop sends it once
 * connected and clears the length. A 100 ms connect timeout and a 1 ms read timeout keep each pass
 * short, so SetPeer or SetRunning(false) takes effect on a later pass. A failed read drops the
 * socket and the loop reconnects.
 */
package com.renrolor.util;

import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class XlwTcpClient extends Thread {

    public interface XlwTcpClientListener {
        void onReceive(String mac, byte[] data, int len);
    }

    private XlwTcpClientListener m_listener = null;

    private Boolean m_bRunning = null;

    private Socket m_socket = null;

    public String m_mac = "";

    private String m_peerHost = "";
    private int m_peerPort = 0;

    public byte[] m_requestBuffer = new byte[1024];
    /**
     * Nonzero means a request is waiting; run clears it and m_requestTick only after a send
     * succeeds, so a failed send is tried again on the next pass.
     */
    public int m_requestLength = 0;
    public long m_requestTick = 0;
    public long m_aliveTick = 0;

    public XlwTcpClient() {
        m_peerHost = "192.168.2.3";
        m_peerPort = 5000;
        m_bRunning = true;
    }

    public void SetXlwTcpClientListener(XlwTcpClientListener value) {
        m_listener = value;
    }

    public void SetRunning(Boolean value) {
        m_bRunning = value;
    }

    public void SetPeer(String mac, String host, int port) {
        m_mac = mac;
        // Closes only when host or port changes, which makes run reconnect to the new peer; a new
        // mac alone keeps the open connection.
        if (m_peerHost.equals(host) == false || m_peerPort != port) {
            m_peerHost = host;
            m_peerPort = port;
            SocketClose();
        }
    }

    public boolean SocketIsConnected() {
        // Reads the field once, so a concurrent SocketClose that nulls it cannot cause a null
        // dereference between the checks.
        Socket socket = m_socket;
        return (socket != null && !socket.isClosed()) ? socket.isConnected() : false;
    }

    private boolean SocketConnect() {
        boolean connected = false;
        // Fails without trying when no host is set or the port is 0.
        if (m_peerHost == null || m_peerHost.isEmpty() || m_peerPort == 0)
            return connected;
        if (m_socket != null) {
            SocketClose();
        }
        Socket socket = m_socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(m_peerHost, m_peerPort), 100);
            // With a 1 ms read timeout, SocketRecv returns 0 almost at once when nothing has
            // arrived.
            socket.setSoTimeout(1);
            connected = true;
        } catch (IOException e) {
            SocketClose();
        }
        return connected;
    }

    public void SocketClose() {
        try {
            if (m_socket != null)
                m_socket.close();
            m_socket = null;
        } catch (Exception e) {

        }
    }

    private boolean SocketSend(byte[] data, int length) {
        boolean sent = false;
        try {
            if (SocketIsConnected() == true || SocketConnect() == true) {
                m_socket.getOutputStream().write(data, 0, length);  //向网络输出信息
                m_socket.getOutputStream().flush();//完成输出动作
                sent = true;
            }
        } catch (Exception e) {
            SocketClose();
        }
        return sent;
    }

    private boolean SocketSend(String cmd) {
        // Sends cmd.length() bytes of the default-charset encoding.
        int iLength = cmd.length();
        byte[] content = cmd.getBytes();
        return SocketSend(content, iLength);
    }

    /**
     * Returns 0 when there is no socket or on a read timeout, and -1 when the peer has closed the
     * stream or the read fails.
     */
    private int SocketRecv(byte[] data) {
        int length = 0;
        Socket socket = m_socket;
        try {
            if (socket != null)
                length = socket.getInputStream().read(data);
        } catch (SocketTimeoutException e) {
        } catch (IOException e) {
            length = -1;
        }
        return length;
    }

    @Override
    public void run() {
        byte[] bufferRecv = new byte[2 * 1024];//数据长度最大2K
        String content = "";
        while (m_bRunning) {
            if (SocketIsConnected() == false) {
                if (SocketConnect() == false) {
                    // Waits 10 ms before the next connect attempt.
                    SystemClock.sleep(1000 / 100);
                    continue;
                } else {
                    Log.v("xlw", String.format("connect success %s:%d...wait data len=%d", m_peerHost, m_peerPort, m_requestLength));
                }
            }

            if (m_requestLength != 0 && SocketSend(m_requestBuffer, m_requestLength))    //发送数据
            {
                m_requestLength = 0;
                m_requestTick = 0;
            }

            int iRet = SocketRecv(bufferRecv);
            // A -1 read means the peer closed or the read failed, so the socket is dropped and the
            // next pass reconnects.
            if (iRet < 0) {
                SocketClose();//socket错误之后，销毁连接
                continue;
            }
            if (iRet != 0) {
                content = new String(bufferRecv, 0, iRet);
                // A chunk equal to this notify text is dropped without reaching the listener.
                if (content.equals("xcmd_notify::event=null,\r\n") == true) {
                    continue;
                }
                // The listener gets the shared receive buffer, which the next read overwrites, so
                // it must copy whatever it keeps.
                if (m_listener != null)
                    m_listener.onReceive(m_mac, bufferRecv, iRet);
            }
        }
        // Reached once SetRunning(false) ends the loop.
        SocketClose();
    }
}
