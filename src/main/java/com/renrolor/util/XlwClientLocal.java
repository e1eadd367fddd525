/*
 * Keeps one XlwTcpClient per MAC for connections on m_port, creating and starting a client the
 * first time a MAC is used. DoSend copies a request into that client's buffer and marks it pending
 * through m_requestLength. A Timer task running every 100 ms clears any request pending longer
 * than SEND_TIMEOUT and reports ERR_TIMER_OUT. Data any client receives is forwarded to this
 * class's listener.
 */
package com.renrolor.util;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class XlwClientLocal {
	private XlwClientLocalListener m_listener = null;
	private ArrayList<XlwTcpClient> m_clients = new ArrayList<XlwTcpClient>();

	public interface XlwClientLocalListener {
		void onReceive(String mac, byte[] data, int len);
		void onSendError(String mac, int error);
	}

	public void SetXlwLocalClientListener(XlwClientLocalListener value) {
		m_listener = value;
	}

	public int m_port = 5000;

	private XlwClientLocal() {
		MySetTimer();
	}

	private static XlwClientLocal instance = null;

	public static XlwClientLocal getInstance() {
		if (instance == null) {
			instance = new XlwClientLocal();
		}
		return instance;
	}

	/**
	 * Stops and closes each client before removing it. Walking backwards means removals never
	 * shift the indexes still to visit.
	 */
	public void DoInit() {
		for (int i = m_clients.size() - 1; i >= 0; i--) {
			m_clients.get(i).SetRunning(false);
			m_clients.get(i).SocketClose();
			m_clients.remove(i);
		}
		m_clients.clear();
	}

	public void DoClose(String mac) {
		int index = GetTcpClientIndex(mac);
		if (index >= 0) {
			m_clients.get(index).SocketClose();
		}
	}

	/**
	 * Looks up or creates the client first, so even a busy call updates its peer. Returns ERR_BUSY
	 * while m_requestLength is nonzero, and 0 once the data is copied.
	 */
	public int DoSend(String mac, String ip, byte[] data, int length) {
		XlwTcpClient client = GetTcpClient(mac);
		client.SetPeer(mac, ip, m_port);
		if (client.m_requestLength != 0) {
			return XlwDevice.ERR_BUSY;
		}

		client.m_requestTick = System.currentTimeMillis();
		client.m_requestLength = length;

		System.arraycopy(data, 0, client.m_requestBuffer, 0, length);

		return 0;
	}

	/**
	 * Only sets the peer on the found or newly created client, and always returns 1.
	 */
	public int DoConnect(String mac, String ip) {
		XlwTcpClient client = GetTcpClient(mac);
		client.SetPeer(mac, ip, m_port);
		return 1;
	}

	public int IsConnected(String mac) {
		for (int i = 0; i < m_clients.size(); i++) {
			if (m_clients.get(i).m_mac.equals(mac) && m_clients.get(i).SocketIsConnected()) {
				return 1;
			}
		}

		return 0;
	}

	private XlwTcpClient GetTcpClient(String mac) {
		for (int i = 0; i < m_clients.size(); i++) {
			if (m_clients.get(i).m_mac.equals(mac)) {
				return m_clients.get(i);
			}
		}

		// 没找到
		XlwTcpClient client = new XlwTcpClient();
		client.SetXlwTcpClientListener(new XlwTcpClient.XlwTcpClientListener() {
			public void onReceive(String mac, byte[] data, int len) {
				if (m_listener != null) {
					m_listener.onReceive(mac, data, len);
				}
			}
		});
		client.start();

		m_clients.add(client);
		return client;
	}

	private int GetTcpClientIndex(String mac) {
		for (int i = 0; i < m_clients.size(); i++) {
			if (m_clients.get(i).m_mac.equals(mac)) {
				return i;
			}
		}
		return -1;
	}
	private Timer myTimer;

	private void MySetTimer() {
		myTimer = new Timer();
		myTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				long iTickNow = System.currentTimeMillis();
				for (int i = 0; i < m_clients.size(); i++) {
					// SEND_TIMEOUT is 1000 ms, so a request still pending one second after DoSend
					// is cleared, up to 100 ms later depending on when the next check runs.
					if ((m_clients.get(i).m_requestLength > 0)
							&& (iTickNow - m_clients.get(i).m_requestTick > SEND_TIMEOUT)) {
						if (m_listener != null) {
							m_listener.onSendError(m_clients.get(i).m_mac, XlwDevice.ERR_TIMER_OUT);
						}
						m_clients.get(i).m_requestLength = 0;
						m_clients.get(i).m_requestTick = 0;
					}
				}
			}
		}, 0, 100);
	}
	private static final int SEND_TIMEOUT = 1000;	// 发送超时时间ms
}
