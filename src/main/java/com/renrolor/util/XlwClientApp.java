/*
 * Runs a UDP request/acknowledge exchange with a server for devices addressed by a 12-hex-digit
 * MAC. DoSend queues one framed request per MAC under a sequence number. The run loop on this
 * thread resends every queued frame each m_interval ms to m_server port 26000 and polls for
 * replies; DoServerResponse acknowledges device messages and hands them to the listener, or uses a
 * reply to retire the matching queued command. A Timer task drops commands older than
 * m_sendTimerout. m_cmds is shared by callers, the run loop and the timer thread, all synchronized
 * on this object, and listener callbacks run while that monitor is held.
 */
package com.renrolor.util;

import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class XlwClientApp extends Thread {
	private ArrayList<XlwAppCmd> m_cmds = new ArrayList<XlwAppCmd>();// 发送命令队列
	private ArrayList<XlwAppDevice> m_devices = new ArrayList<XlwAppDevice>();// 设备列表

	private XlwClientAppListener m_listener = null;
	/**
	 * Checked once per loop pass; setting it false ends run, which then closes the socket.
	 */
	private Boolean m_bRunning = true;
	private DatagramSocket m_socket = null;

	/**
	 * Minimum gap in ms between sends of the same queued command.
	 */
	private int m_interval = 500;
	private String m_server = "appserver.example";

	public int m_sendTimerout = 10000; // 发送超时时间

	/**
	 * Last sequence number handed out; it runs 1..255 and only DoInit sets it back to 0.
	 */
	private int m_sn = 0;

	public void SetAppClientListener(XlwClientAppListener value) {
		m_listener = value;
	}

	public void SetRunning(Boolean value) {
		m_bRunning = value;
	}

	private XlwClientApp() {
		MySetTimer();
	}

	private static XlwClientApp instance = null;

	public static XlwClientApp getInstance() {
		if (instance == null) {
			instance = new XlwClientApp();
		}
		return instance;
	}

	public synchronized void DoInit() {
		m_cmds.clear();
		m_sn = 0;
	}

	/**
	 * Changing the server drops every queued command without reporting an error for any of them.
	 */
	public void SetServer(String server) {
		m_server = server;
		DoInit();
	}

	/**
	 * Returns the new sequence number (1..255), or an XlwDevice error code for a malformed MAC or
	 * for a MAC that already has a command queued.
	 */
	public synchronized int DoSend(String mac, byte[] data, int length) {
		if ((mac == null) || (mac.length() != 12)) {
			return XlwDevice.ERR_MAC_INVALID;
		}

		for (int i = 0; i < m_cmds.size(); i++) {
			if (m_cmds.get(i).mac.equals(mac)) {
				return XlwDevice.ERR_BUSY;
			}
		}

		// 255 wraps to 1, so 0 is never used again as a sequence number after the first send.
		m_sn++;
		if (m_sn == 256) {
			m_sn = 1;
		}

		XlwAppCmd cmd = new XlwAppCmd();
		cmd.mac = mac;
		cmd.sn = m_sn;
		cmd.tickReq = System.currentTimeMillis();

		cmd.tickSnd = 0;
		// Frame: byte 0 is type 0x14, byte 1 the sequence number, the MAC is written by
		// HexString2Bytes from offset 2, and the payload starts at offset 24. Because req holds
		// 300 bytes, a length above 276 makes arraycopy throw.
		cmd.req[0] = 0x14;
		cmd.req[1] = (byte) (m_sn & 0xFF);
		XlwString.HexString2Bytes(mac, cmd.req, 2);
		System.arraycopy(data, 0, cmd.req, 24, length);
		cmd.req_len = 24 + length;
		Log.v("xlw", String.format("req len=%d, data=%s", cmd.req_len,
				XlwString.Bin2HexStr(cmd.req, 0, cmd.req_len)));

		m_cmds.add(cmd);
		return m_sn;
	}

	private DatagramSocket SocketUdpInit() {
		DatagramSocket socket;
		try {
			socket = new DatagramSocket();
			// A 1 ms receive timeout makes SocketUdpRecv return almost at once, so the loop keeps
			// resending while it waits for replies.
			socket.setSoTimeout(1);
		} catch (IOException e) {
			socket = null;
		}
		return socket;
	}

	private void SocketUdpClose(DatagramSocket socket) {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (Exception e) {
		}
	}

	private boolean SocketUdpSend(DatagramSocket socket, byte[] data,
			int length, String host, int port) {
		boolean bRet = false;
		try {
			if (socket != null) {
				InetAddress peerAddr = InetAddress.getByName(host);
				DatagramPacket aPacket = new DatagramPacket(data, length,
						peerAddr, port);
				socket.send(aPacket);
				bRet = true;
			}
		} catch (IOException e) {
		}
		return bRet;
	}

	private boolean SocketUdpSend(DatagramSocket socket, String cmd,
			String host, int port) {
		byte[] data = cmd.getBytes();
		return SocketUdpSend(socket, data, cmd.length(), host, port);
	}

	/**
	 * Returns the received length, or 0 when the timeout expires, an IOException occurs or socket
	 * is null.
	 */
	public int SocketUdpRecv(DatagramSocket socket, byte[] data) {
		int iRet = 0;
		try {
			if (socket != null) {
				DatagramPacket packet = new DatagramPacket(data, data.length);
				socket.receive(packet);
				iRet = packet.getLength();
			}
		} catch (IOException e) {
		}
		return iRet;
	}

	@Override
	public void run() {
		byte[] buff_recv = new byte[1024];
		StringBuffer buff_recv_sb = new StringBuffer("");

		m_socket = SocketUdpInit();

		while (m_bRunning) {

			long iTickNow = System.currentTimeMillis();
			synchronized (this) {
				for (int i = 0; i < m_cmds.size(); i++) {
					// tickSnd starts at 0, so a new command goes out on the first pass after
					// DoSend.
					if (iTickNow - m_cmds.get(i).tickSnd > m_interval) {
						m_cmds.get(i).tickSnd = iTickNow;
						SocketUdpSend(m_socket, m_cmds.get(i).req, m_cmds.get(i).req_len, m_server, 26000);
					}
				}
			}

			// 取数据并解析
			int iLen = SocketUdpRecv(m_socket, buff_recv);
			if (iLen <= 0) {
				// 让出2ms
				SystemClock.sleep(2);
				continue;
			}

			DoServerResponse(buff_recv, iLen);

			// 取数据并解析 - end
		}

		SocketUdpClose(m_socket);
	}

	private synchronized void DoServerResponse(byte[] data, int len) {
		// Every reply has its type at byte 0, its sequence number at byte 1 and a six-byte MAC
		// from byte 2. These are read before any length check.
		int iMsg = data[0] & 0xFF;
		int iSn = data[1] & 0xFF;
		String mac = XlwString.Bin2HexStr(data, 2, 6);

		byte[] buffer = new byte[1024];

		// Type 24 is a device message. Its first 24 bytes are echoed back as type 0x19, and its
		// payload reaches the listener only if its sequence number differs from the last one seen
		// for that MAC. Resent copies are therefore acknowledged but not delivered twice.
		if (iMsg == 24) {
			if (len < 24) {
				return;
			}
			data[0] = 0x19;
			SocketUdpSend(m_socket, data, 24, m_server, 26000);

			int index = DeviceGet(mac);
			if (index < 0) {
				index = DeviceAdd(mac);
			}

			if (m_devices.get(index).snRecv == iSn) {
				return;
			}

			m_devices.get(index).snRecv = iSn;

			if (m_listener != null) {
				System.arraycopy(data, 24, buffer, 0, len-24);
				m_listener.onReceive(mac, buffer, len-24);
			}
		}

		// Any reply whose MAC and sequence number match a queued command retires it. The i-- stops
		// the element after a removed one from being skipped.
		for (int i = 0; i < m_cmds.size(); i++) {
			if (m_cmds.get(i).mac.equals(mac) && m_cmds.get(i).sn == iSn) {
				if (iMsg == 26 && m_listener != null) {
					m_listener.onSendError(mac, iSn, XlwDevice.ERR_DEVICE_OFFLINE);
				}
				m_cmds.remove(i);
				i--;
			}
		}
	}

	private class XlwAppCmd {
		long tickReq;
		long tickSnd;
		byte[] req = new byte[300];
		String mac = "";
		int sn = 0;
		int req_len = 0;
	}

	private class XlwAppDevice {
		String mac;
		int snRecv;
	}

	public interface XlwClientAppListener {
		void onReceive(String mac, byte[] data, int len);
		void onSendError(String mac, int sn, int error);
	}

	private int DeviceGet(String mac) {
		for (int i = 0; i < m_devices.size(); i++) {
			if (m_devices.get(i).mac.equals(mac)) {
				return i;
			}
		}
		return -1;
	}

	private int DeviceAdd(String mac) {
		XlwAppDevice dev = new XlwAppDevice();
		dev.mac = mac;
		dev.snRecv = 0;
		m_devices.add(dev);
		return m_devices.size() - 1;
	}
	private Timer myTimer;

	private void MySetTimer() {
		myTimer = new Timer();
		myTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				long iTickNow = System.currentTimeMillis();
				synchronized (XlwClientApp.this) {
					for (int i = 0; i < m_cmds.size(); i++) {
						// With the default 10000 ms, a command still queued ten seconds after
						// DoSend is reported with ERR_TIMER_OUT and removed.
						if (iTickNow - m_cmds.get(i).tickReq > m_sendTimerout) {
							if (m_listener != null) {
								m_listener.onSendError(m_cmds.get(i).mac, m_cmds.get(i).sn, XlwDevice.ERR_TIMER_OUT);
							}
							m_cmds.remove(i);
							i--;
						}
					}
				}
			}
		}, 0, 100);
	}
}
