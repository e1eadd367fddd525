/*
 * Listens on UDP port 25010 for device notifications whose event is smartok, and tells a listener
 * once per MAC. run() closes any old socket, resets the seen-MAC count and schedules DoReceive on
 * a shared single-thread executor. DoReceive opens the socket lazily, blocks on receive and hands
 * each datagram to DoSmartResponse. That method posts a Message to m_handler, so onSmartFound runs
 * on the handler's Looper thread. cancel() clears the flag and closes the socket to wake the
 * blocked receive; XlwSmart calls it when its sending loop ends.
 */
package com.renrolor.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class XlwSmartResponse {
	
	/**
	 * 单例模式，获取实例对象
	 */
	private XlwSmartResponse() {
	}
	
	/** 单例模式实现 */
	private static XlwSmartResponse instance = null;
    
	/**
	 * Not synchronized; the first caller's thread creates m_handler, so it needs a Looper.
	 */
	public static XlwSmartResponse getInstance() {
		if (instance == null) {
			instance = new XlwSmartResponse();
		}
        return instance;
	}
	
	public void DoInit() {
	}
	
	private static ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
	
	/**
	 * Cleared by cancel() from another thread to end DoReceive.
	 */
	public boolean m_runRspFlag = false;
	private XlwSmartResponseListener m_listener = null;
	private DatagramSocket m_socket = null;
	/**
	 * MACs already reported since the last run(); only the first m_macCount entries are valid, and
	 * the array doubles when full.
	 */
	private String[] m_macList = new String[128];
	private int m_macCount = 0;
	
	public void SetListener(XlwSmartResponseListener value) {
		m_listener = value;
	}
    
    /** 发现设备监听器 */
    public interface XlwSmartResponseListener {
    	/** 发现设备接口类 */
        void onSmartFound(String mac, String ip, String ver, String cap, String ext);
    }
    
	private static final int MSG_SMART_FOUND = 25140;
	
	/** Handler内容实现 */
    private Handler m_handler = new Handler() {
        // Runs on the Handler's Looper thread; a null listener drops the result, though the MAC is
        // still remembered.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SMART_FOUND: {
                    String ip = msg.getData().getString("ip");
                    String mac = msg.getData().getString("mac");
                    String ver = msg.getData().getString("ver");
                    String cap = msg.getData().getString("cap");
                    String ext = msg.getData().getString("ext");
                    if (m_listener != null) {
						m_listener.onSmartFound(mac, ip, ver, cap, ext);
					}
                    break;
                }
            }
        }
    };
    
    private ScheduledFuture<?> future = null;
	
	/**
	 * Closes any old socket so DoReceive opens a fresh one, and resets m_macCount so every device
	 * can be reported again. Returns the flag as read right after scheduling, normally true.
	 */
	public boolean run() {
		SocketUdpClose();
		m_runRspFlag = true;
		m_macCount = 0;
    	future = service.schedule(new Runnable() {
    		@Override
    		public void run() {
    			try {
					DoReceive();
				} catch (Exception e) {
				}
    		}
    	}, 1, TimeUnit.MILLISECONDS);
    	return m_runRspFlag;
	}
	
	/**
	 * Closing the socket from this thread makes a blocked receive throw, so DoReceive leaves
	 * receive and then sees the cleared flag.
	 */
	public void cancel() {
		m_runRspFlag = false;
    	if (future != null) {
    		future.cancel(true);
		}
    	SocketUdpClose();
    }
    
	/**
	 * Binds the fixed port 25010; if that fails, for example because the port is already bound,
	 * m_socket stays null and DoReceive retries every 100 ms.
	 */
	private boolean SocketUdpInit() {
        boolean result = true;
        try {
            m_socket = new DatagramSocket(25010);
        } catch (Exception e) {
        	SocketUdpClose();
        	result = false;
        }
        return result;
    }

    /**
     * Safe to call repeatedly; setting m_socket to null tells DoReceive to reopen the socket on
     * its next turn.
     */
    private void SocketUdpClose() {
        try{
	        if (m_socket != null) {
	        	m_socket.close();
	        }
	        m_socket = null;
        } catch (Exception e){}
    }
    
    /**
     * Returns the bytes received and appends the sender's address to source_ip, or returns 0 with
     * source_ip unchanged on error or a null socket.
     */
    public int SocketUdpRecv(DatagramSocket socket, byte[] buff_recv, StringBuffer source_ip) {
        int recved_length = 0;

        if (socket != null) {
            try {
                DatagramPacket aPacket = new DatagramPacket(buff_recv, buff_recv.length);
                socket.receive(aPacket); // 接收对端传送的数据
                source_ip.append(aPacket.getAddress().getHostAddress()); // 对端的IP地址
                recved_length = aPacket.getLength(); // 接收到的数据的长度
            } catch (IOException e) {
                recved_length = 0;
            }
        }

        return recved_length;

    }
    
    private void DoReceive() throws Exception {
    	
    	int recv_len = 0;
        byte[] recv_buff = new byte[1024];
        DatagramPacket packet_recv = new DatagramPacket(recv_buff, recv_buff.length);
        
        while (m_runRspFlag) {
        	// No timeout is set, so receive blocks until a datagram arrives or the socket is
        	// closed.
        	if (m_socket == null) {
        		SocketUdpInit();
        		SystemClock.sleep(100);
        	} else {
        		recv_len=0;
                try {
                	m_socket.receive(packet_recv);
                    recv_len = packet_recv.getLength();
                } catch (IOException e) {
                	// udp可能被关闭，重新打开
                    SocketUdpClose();
                }
                if (recv_len > 0) {
                	DoSmartResponse(packet_recv.getAddress().getHostAddress(), new String(recv_buff, 0, recv_len));
                }
        	}
        }
        
        m_runRspFlag = false;
        SocketUdpClose();

    }
    
    /**
     * The parsing steps require this shape: head xcmd_notify, a second colon-delimited head, then
     * comma-separated key=value pairs event=smartok, mac, ver, cap in that order, with the
     * remainder as ext. Anything else is ignored.
     */
    void DoSmartResponse(String sIp, String sMessage) {
    	String sEvent = "";
    	String sMac = "";
    	String sVer = "";
    	String sCap = "";
    	String sExt = "";
    	XlwString.StrRet strRet = XlwString.StrGetHeadAndCut(sMessage, ":");
    	if (strRet.key.equals("xcmd_notify")) {
    		// The second head is discarded; only the text after it is parsed.
    		strRet = XlwString.StrGetHeadAndCut(strRet.left, ":");
			strRet = XlwString.StrGetKeyValueAndCut(strRet.left, "=", ",");
			if (strRet.key.equals("event")) {
				sEvent = strRet.value;
				if (sEvent.equals("smartok")) {
					strRet = XlwString.StrGetKeyValueAndCut(strRet.left, "=", ",");
					if (strRet.key.equals("mac")) {
						sMac = strRet.value;
						strRet = XlwString.StrGetKeyValueAndCut(strRet.left, "=", ",");
				    	if (strRet.key.equals("ver")) {
				    		sVer = strRet.value;
				    		strRet = XlwString.StrGetKeyValueAndCut(strRet.left, "=", ",");
				    		if (strRet.key.equals("cap")) {
				    			sCap = strRet.value;
				    			sExt = strRet.left;
				    			
				    			//查找该设备
				    			for (int i = 0; i < m_macCount; i++) {
									if (m_macList[i].equals(sMac)) {
										return;
									}
								}
				    			
				    			// Doubling keeps appends cheap on average; for example, the 129th
				    			// MAC grows the array from 128 to 256 slots.
				    			if (m_macCount >= m_macList.length) {
				    				m_macList = Arrays.copyOf(m_macList, m_macList.length * 2);
				    			}
				    			m_macList[m_macCount] = sMac;
				    			m_macCount++;
				    			
								// 发送发现设备消息
								Message msg = new Message();
								msg.what = MSG_SMART_FOUND;
								Bundle data = new Bundle();
								data.putString("ip", sIp);
								data.putString("mac", sMac);
								data.putString("ver", sVer);
								data.putString("cap", sCap);
								data.putString("ext", sExt);
								msg.setData(data);
					            m_handler.sendMessage(msg);
				    			
							}
				    	}
					}
				}
			}
		}
    }
    
}
