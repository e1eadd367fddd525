/*
 * Finds devices on the local network by UDP broadcast and reports each new one once to a listener.
 * run() starts DoSearch on a shared single-thread executor. That loop sends "req_search"
 * broadcasts whenever m_countNeedSearch and m_tickNeedSearch say a search is due, and polls the
 * socket for replies between sends. Each reply goes to DoSearchResponse, which records a new MAC
 * in m_devices and posts a message to m_handler, so the listener is called on the handler's
 * thread. Callers set m_countNeedSearch to trigger sending, and stop, cancel or shutdown clear
 * m_runFlag to end the loop.
 */
package com.renrolor.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 点设备广播查找对象
 *
 *
 */
public class XlwDeviceSearch {
	
	/** 定时查找间隔，单位为毫秒 */
    private static final int INTERVAL_SEARCH = 60 * 1000;
    
    /** 设备查找发送间隔，单位为毫秒 */
    private static final int INTERVAL_SEND = 10;
    
    /** 最大检测间隔次数 */
    private static final int MAX_CHECK_COUNT = 10;
    
    private static final int SEARCH_INTERVAL = 100;
    
    /** 单例模式实现 */
    private static XlwDeviceSearch instance = null;
    
    public void SetDeviceSearchListener(DeviceSearchListener value) {
    	m_listener = value;
    }
    
    /**
     * 单例模式，获取实例对象
     */
    private XlwDeviceSearch() {
    }
    
    /**
     * Lazy and unsynchronized: the first caller's thread creates the instance and with it
     * m_handler, so that thread needs a Looper.
     */
    public static XlwDeviceSearch getInstance() {
        if (instance == null) {
            instance = new XlwDeviceSearch();
        }
        return instance;
    }
    
    /**
     * 初始化函数
     */
    public synchronized void DoInit() {
    	// Emptying m_devices lets every device be reported again on its next reply; the lock keeps
    	// this from racing DoSearchResponse's scan and add.
    	m_devices.clear();
    	m_sn = 0;
    }
    
    /**
     * Static and shared by every use of the class; once shutdown() stops it, it is never
     * recreated, so later run() calls are rejected by the executor.
     */
    private static ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
    
    /** 等待消息处理常量定义 */
    private static final int MSG_SEARCH_FOUND = 25130;

    /** 发现设备监听器 */
    public interface DeviceSearchListener {
        /** 发现设备接口类 */
        void onSearchFound(String mac, String ip, String ver, String cap, String ext);
    }

    /** Handler内容实现 */
    private Handler m_handler = new Handler() {
        // Runs on the Handler's Looper thread, so onSearchFound is called there and not on the
        // search thread; the fields travel in the Message's Bundle.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SEARCH_FOUND: {
                    String ip = msg.getData().getString("ip");
                    String mac = msg.getData().getString("mac");
                    String ver = msg.getData().getString("ver");
                    String cap = msg.getData().getString("cap");
                    String ext = msg.getData().getString("ext");
                    // With no listener set the result is dropped, but the device has already been
                    // added to m_devices, so it will not be reported again later.
                    if (m_listener != null) {
						m_listener.onSearchFound(mac, ip, ver, cap, ext);
					}
                    break;
                }
            }
        }
    };
    
    /**
     * Loop state shared between threads: m_runFlag keeps DoSearch running, m_tickNeedSearch is the
     * wall-clock ms after which the next broadcast may go out, and m_countNeedSearch counts
     * broadcasts still wanted in the fast burst (0 means listen only, send nothing).
     */
    public boolean m_runFlag = false;
    public long m_tickNeedSearch = 0;
    public int m_countNeedSearch = 0;
    
    /**
     * Schedules one DoSearch pass about 1 ms later; any exception ends that pass silently, and
     * because the executor has one thread a second pass would only start after the first exits.
     */
    public void run(){
    	m_runFlag = true;
    	future = service.schedule(new Runnable() {
    		@Override
    		public void run() {
    			try {
					DoSearch();
				} catch (Exception e) {
				}
    		}
    	}, 1, TimeUnit.MILLISECONDS);
    }
    
    /**
     * Only clears the flag; DoSearch sees it within about one socket timeout and then closes its
     * socket.
     */
    public void stop() {
    	m_runFlag = false;
    }
    
    /**
     * Also interrupts the task and drops the future, but the loop itself ends by checking
     * m_runFlag.
     */
    public void cancel() {
    	m_runFlag = false;
    	if (future != null) {
			future.cancel(true);
		}
    	future = null;
    }
    
    public void shutdown() {
    	m_runFlag = false;
    	if (future != null) {
    		future.cancel(true);
		}
    	if (!service.isShutdown()) {
			service.shutdown();
		}
    }
    
    public ArrayList <XlwMacIp> m_devices = new ArrayList<XlwMacIp>();
    private DeviceSearchListener m_listener = null;
    private DatagramSocket m_socket = null;
    
    /**
     * The 1 ms receive timeout turns receive into a poll, so DoSearch can keep checking the send
     * schedule and m_runFlag; null is returned if the socket cannot be opened.
     */
    private DatagramSocket SocketUdpInit() {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(1);
        } catch (IOException e) {
            socket = null;
        }
        return socket;
    }
    
    private void SocketUdpClose(DatagramSocket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * Returns true only when the packet was handed to the socket; a null socket, or an address
     * lookup or send error, gives false with the error swallowed.
     */
    private boolean SocketUdpSend(DatagramSocket socket, byte[] buff_send, int sendLen, String target_ip, int target_port) {
        boolean send_result = false;

        if (socket != null) {
            try {
                InetAddress peerAddr = InetAddress.getByName(target_ip);
                DatagramPacket aPacket = new DatagramPacket(buff_send, sendLen, peerAddr, target_port);
                socket.send(aPacket); // 用UDP socket 发送数据
                send_result = true;
            } catch (IOException e) {
            }
        }

        return send_result;
    }

    private boolean SocketUdpSend(DatagramSocket socket, String sztxt, String target_ip, int target_port) {
        return SocketUdpSend(socket, sztxt.getBytes(), sztxt.length(), target_ip, target_port);
    }
    
    /**
     * On success appends the sender's address to source_ip and returns the byte count; on timeout
     * or error returns 0 and leaves source_ip unchanged.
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
    
    private int m_sn = 0;
    private ScheduledFuture<?> future = null;
    
    private void DoSearch() throws Exception {
    	
    	int iRecvLen = 0;
    	// 准备接收数据
    	String sIpAddress;
    	long iTickNow;
    	String cmdSend;
        byte[] buff_recv = new byte[1024];
        DatagramPacket packet = new DatagramPacket(buff_recv, buff_recv.length);
        
        // Sequence numbers restart with each pass, and a fresh socket is opened per pass and
        // closed when the loop exits.
        m_sn = 0;
        m_socket = SocketUdpInit();
        
        while (m_runFlag) {
        	iTickNow = System.currentTimeMillis();
			// Example with m_countNeedSearch = 3: broadcasts at t, about t+10 and t+20 ms (count
			// 3, then 2, then 1), after which the count stays at 1 and each later broadcast comes
			// 60 s after the last. The test is strict, so a tick equal to now waits one more turn.
			if (m_countNeedSearch > 0 && iTickNow > m_tickNeedSearch) {
				//发送搜索命令
				m_sn++;
				// Keeps sn in 1..255: after 255 it wraps to 1, skipping 0.
				if (m_sn==256) m_sn = 1;
				cmdSend = String.format("req_search:sn=%d,",m_sn);
				// Sent to the limited broadcast address, port 25000; replies are read from this
				// same socket below.
				SocketUdpSend(m_socket, cmdSend, "255.255.255.255", 25000);
				//下次查找时间计算
				if (m_countNeedSearch > 1) {
					m_tickNeedSearch = iTickNow + INTERVAL_SEND;
					m_countNeedSearch--;
				} else {
					m_tickNeedSearch = iTickNow + INTERVAL_SEARCH;
				}
			}
			
			iRecvLen = 0;
            try {
                // 返回socket 的Receive 方法接收到的数据长度
                m_socket.receive(packet); // 此调用为阻塞调用，最长阻塞 1 毫秒（socket 超时），或者收到数据后返回
                iRecvLen = packet.getLength();
            } catch (IOException e) {
                // A 1 ms timeout lands here too, because SocketTimeoutException is an IOException,
                // so no data just means another loop turn.
                iRecvLen = 0;
            }
            
            if (iRecvLen > 0) {
            	sIpAddress = packet.getAddress().getHostAddress();
            	// Only the first iRecvLen bytes are decoded, since the buffer is reused across
            	// packets.
            	DoSearchResponse(sIpAddress, new String(buff_recv, 0, iRecvLen));
            }
			
		}
        
        // 关闭socket
        SocketUdpClose(m_socket);
		m_runFlag = false;
    }
    
    /**
     * The parsing steps require this reply shape: head rsp_search before the first colon, then
     * comma-separated key=value pairs in the order sn (optional), mac, ver, cap, with everything
     * after cap passed on as ext. Any other head or order drops the reply silently. Synchronized
     * with DoInit and DeviceClear because it reads and grows m_devices.
     */
    private synchronized void DoSearchResponse(String sIp, String sMessage) {
    	String sMac = "";
    	String sVer = "";
    	String sCap = "";
    	String sExt = "";
    	XlwString.StrRet strRet = XlwString.StrGetHeadAndCut(sMessage, ":");
		if (strRet.key.equals("rsp_search")) {
			strRet = XlwString.StrGetKeyValueAndCut(strRet.left, "=", ",");
			// sn is skipped, not compared with m_sn, so replies to any earlier broadcast are
			// accepted.
			if (strRet.key.equals("sn")) {
				strRet = XlwString.StrGetKeyValueAndCut(strRet.left, "=", ",");
			}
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
		    			int iIndex = DeviceIndexGet(sMac);
		    			
		    			// A MAC already listed is ignored, so the periodic broadcasts report each
		    			// device once until DoInit or DeviceClear empties the list; the first IP
		    			// seen is the one kept.
		    			if (iIndex < 0) {
		    				//保存设备信息
		    				DeviceAdd(sMac, sIp);
							// 发送发现设备消息
							Message msg = new Message();
							msg.what = MSG_SEARCH_FOUND;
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
    
    private class XlwMacIp {
		public String ip = "";
		public String mac = "";
	}
    
    public synchronized void DeviceClear() {
        m_devices.clear();
    }
    
    /**
     * Linear scan by exact, case-sensitive MAC match that returns -1 when the MAC is absent; its
     * only caller holds the instance lock.
     */
    private int DeviceIndexGet(String sMac) {
		for (int i = 0; i < m_devices.size(); i++) {
			if (m_devices.get(i).mac.equals(sMac)) {
				return i;
			}
		}
		return -1;
    }
    
    private void DeviceAdd(String sMac, String sIp) {
        XlwMacIp item = new XlwMacIp();
        item.mac = sMac;
        item.ip = sIp;
		m_devices.add(item);
    }
    
}
