/*
 * Keeps a table of known devices with MAC, IP and local status, and runs a polling loop on one
 * background thread that probes each device over UDP and turns missing or returning replies into
 * status changes. Devices enter the table through DeviceUpdate from discovery, or when an unknown
 * MAC answers a probe. run schedules checkStatus, which loops while m_runFlag is set. Each pass
 * sends req_search probes to port 25000 while holding the object lock, then waits up to 1 ms for a
 * reply and hands it to DoCheckResponse. Status transitions are posted to a Handler, so the
 * listener runs on that Handler's thread and not on the polling thread.
 */
package com.renrolor.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;


public class XlwDeviceCheck {
	private static XlwDeviceCheck instance=null;
	/**
	 * A static single-thread executor, so passes scheduled by run execute one after another and
	 * never concurrently.
	 */
	private static ScheduledExecutorService  service = Executors.newSingleThreadScheduledExecutor();
	private DeviceCheckListener m_listener=null;
 	private static final int MSG_LOCAL_OFFLINE=0x623E;	      
 	private static final int MSG_LOCAL_ONLINE=0x623F;
	/**
	 * Only the two LOCAL values are assigned in this class. An unknown MAC reads as
	 * STATUS_LOCAL_OFFLINE.
	 */
	public static final int STATUS_OFFLINE=1;
	public static final int STATUS_ONLINE=2;
	public static final int STATUS_LOCAL_OFFLINE=10;
	public static final int STATUS_LOCAL_ONLINE=11;
	/**
	 * Minimum gap in ms between two probes to a locally online device.
	 */
	private static final int DISCOVER_INTERVAL=100;
	/**
	 * An online device is marked offline once its unanswered probe count exceeds this, which
	 * happens on the first eligible pass after the 21st unanswered probe.
	 */
	private static final int MAX_CHECK_COUNT=20;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that first calls
     * getInstance. That thread therefore needs a Looper, and onStatusChange runs on it.
     */
    private Handler m_handler = new Handler() { 		    
    	@Override  
        public void handleMessage(Message msg) {  
            super.handleMessage(msg);       
            String mac;
            if (msg.what == MSG_LOCAL_OFFLINE) {    
            	mac=msg.getData().getString("mac");
             	if(m_listener!=null){               	            		        	
            		m_listener.onStatusChange(mac, STATUS_LOCAL_OFFLINE);
            	}	
            }
            if(msg.what == MSG_LOCAL_ONLINE){
            	mac=msg.getData().getString("mac");
            	if(m_listener!=null){               	            		        	
            		m_listener.onStatusChange(mac, STATUS_LOCAL_ONLINE);
            	}
            }
        }  
    }; 
    
	public interface DeviceCheckListener
	{
		void onStatusChange(String mac,int status);
	}
	
    public void SetDeviceCheckListener(DeviceCheckListener value){
		m_listener=value;
	}
    
    private XlwDeviceCheck()
    {
    }
    
    public static XlwDeviceCheck getInstance() {
		if (instance == null)
			instance = new XlwDeviceCheck();
		return instance;
	}
	
    /**
     * Loop condition for checkStatus. Clearing it ends the loop after the current pass and its
     * receive wait of up to 1 ms.
     */
    public boolean m_runFlag=false;
    /**
     * Probe interval in ms. At 0 or below, no probes are sent and the loop only handles replies.
     */
    public int m_checkInerval=0;
    
    private ScheduledFuture<?> future = null;
    public synchronized void DoInit(){    	
    	m_devices.clear();
    }
    /**
     * Schedules one checkStatus pass 1 ms later, and that pass loops until m_runFlag is cleared.
     * Any exception ends the pass without a report.
     */
    public void run(){
    	m_runFlag=true;
 		future = service.schedule(new Runnable() {
			public void run() {
				try {
					checkStatus();
				} catch (Exception e) {
				}
			}
		}, 1, TimeUnit.MILLISECONDS);
    }
    public void stop(){
    	m_runFlag=false;
    }
    /**
     * Clears the flag and interrupts the running pass. Even without the interrupt, the loop stops
     * at its next flag check.
     */
    public void cancel(){
    	m_runFlag=false;
		if(future != null){
			future.cancel(true);
		}
		future=null;
    }
    
    
    
    /**
     * tickCheck is the time of the last reply or registration; for an offline device it is the
     * time of its last probe. tickSend is the time of the last probe to an online device, and
     * sendCount counts probes sent since the last reply.
     */
    private class XlwDeviceIp
    {
    	public String ip="";
    	public String mac="";
    	public int status;
    	public long tickCheck=0;
    	public long tickSend=0;
    	public int sendCount=0;
    }
    /**
     * The field is public, but every access inside this class happens under the instance lock.
     */
    public ArrayList<XlwDeviceIp> m_devices=new ArrayList<XlwDeviceIp>();
    public synchronized void DeviceClear(){
    	m_devices.clear();
    }
    public synchronized int DeviceCountGet(){
    	return m_devices.size();
    }
    public synchronized String DeviceMacGet(int i){
    	return m_devices.get(i).mac;
    }
    public synchronized String DeviceIpGet(int i){
    	return m_devices.get(i).ip;
    }
    /**
     * Returns "" for an unknown MAC, and callers treat that as having no address.
     */
    public synchronized String DeviceIpGet(String mac){
    	int index=DeviceIndexGet(mac);
    	if(index<0) return "";
    	return m_devices.get(index).ip;
    }
    public synchronized int DeviceStatusGet(String mac){
    	int index=DeviceIndexGet(mac);
    	if(index<0) return STATUS_LOCAL_OFFLINE;
    	return m_devices.get(index).status;
    }

	/**
	 * For a known MAC, the IP is replaced, the status is forced to STATUS_LOCAL_ONLINE and the
	 * probe counters are reset, so the interval starts again. An unknown MAC is appended as
	 * online. No status message is posted in either case.
	 */
	public synchronized void DeviceUpdate(String mac,String ip){
		int index=DeviceIndexGet(mac);
		if(index>=0){
			m_devices.get(index).ip=ip;
			m_devices.get(index).status=STATUS_LOCAL_ONLINE;
			m_devices.get(index).tickCheck=System.currentTimeMillis();
			m_devices.get(index).tickSend=0;
			m_devices.get(index).sendCount=0;
			Log.v("xlw",String.format("index=%d, mac=%s, status=%d", index,mac,m_devices.get(index).status));
		} else{
			XlwDeviceIp dev=new XlwDeviceIp();		
			dev.mac=mac;
			dev.ip=ip;
			dev.status=STATUS_LOCAL_ONLINE;
			dev.tickCheck=System.currentTimeMillis();
			dev.tickSend=0;
			dev.sendCount=0;
			m_devices.add(dev);
		}
	 }
    public synchronized void DeviceDel(String mac){
		int index=DeviceIndexGet(mac);
		if(index>=0){
			m_devices.remove(index);
		}
	 }
	/**
	 * Shuts down the static executor that every run uses. After this, run cannot schedule a pass,
	 * because the executor rejects new tasks.
	 */
	public void shutdown(){
		m_runFlag=false;
		if (future != null) { 
			future.cancel(true); 
		} 
	    if (!service.isShutdown()) { 
	    	service.shutdown(); 
	    } 
	}
	
	
	
	
	
	private DatagramSocket m_socket=null;
	private int m_sn=0;
	
	private DatagramSocket SocketUdpInit()
	{
		DatagramSocket socket=null;
		try {
			socket = new DatagramSocket();
			// The 1 ms receive timeout turns each receive into a short poll, so the loop keeps
			// cycling through sends and flag checks.
			socket.setSoTimeout(1);
		} catch (IOException e) {
			return null;
		}		
		return socket;
	}
	private void SocketUdpClose(DatagramSocket socket )
	{
		if(socket!=null)
		{
			try
			{
				socket.close();
			}catch(Exception e){}
			
		}
	}
	
	private boolean SocketUdpSend(DatagramSocket socket, byte[] cmd, int len, String host, int port)
	{
		boolean ret=false;
		if(socket!=null)
		{
			try {			
				InetAddress peerAddr = InetAddress.getByName(host);				
				DatagramPacket aPacket = new DatagramPacket(cmd, len, peerAddr, port);
				socket.send(aPacket);
				ret=true;
			} catch (IOException e){
		    	ret=false;
		    }
		}
		return ret;
	}
	private boolean SocketUdpSend(DatagramSocket socket, String cmd, String host, int port)
	{
		return SocketUdpSend(socket,cmd.getBytes(),cmd.length(),host,port);
	}	
	/**
	 * Returns 0 on timeout or error. Otherwise it appends the sender address to host and returns
	 * the datagram length.
	 */
	public int SocketUdpRecv(DatagramSocket socket, byte[] cmd, StringBuffer host)
	{
		int iRecvLen=0;
		if(socket!=null)
		{
			try {					
				DatagramPacket packet = new DatagramPacket(cmd,cmd.length);
				socket.receive(packet);
				host.append(packet.getAddress().getHostAddress());
				iRecvLen=packet.getLength();				
			} catch (IOException e){
				return 0;
			}
		}
		return iRecvLen;
	}	
	
	/**
	 * Example with m_checkInerval 3000 and a reply at t=0: nothing is sent until t≥3000, and after
	 * that one probe goes out at most every 100 ms. After 21 unanswered probes sendCount is 21,
	 * which exceeds 20, so the next eligible pass, around t=5100, marks the device offline. Any
	 * reply before then resets the counters through DoCheckResponse.
	 */
	private void checkStatus() throws Exception {			
		byte[] buff_recv=new byte[1024];
		int iRecvLen = 0;
		DatagramPacket packet = new DatagramPacket(buff_recv,buff_recv.length);
		
		// m_sn starts at 0 for each pass and then cycles through 1..255, skipping 0 after the
		// first wrap.
		m_sn=0;
		m_socket=SocketUdpInit();
	    while(m_runFlag){
	    	long iTickNow=System.currentTimeMillis();
	    	
			if(m_checkInerval>0){
				synchronized(this){
					for(int i=0;i<m_devices.size();i++){
						// A device is skipped while it is still within its interval since
						// tickCheck, or within 100 ms of its last probe.
						if((iTickNow-m_devices.get(i).tickCheck<m_checkInerval)||(iTickNow-m_devices.get(i).tickSend<DISCOVER_INTERVAL))
							continue;
						// An offline device with an IP gets one probe per interval, because
						// tickCheck is moved to now. It stays offline until a reply arrives.
						if(m_devices.get(i).status==STATUS_LOCAL_OFFLINE){
							if(!m_devices.get(i).ip.equals("")){
								SocketUdpSend(m_socket,String.format("req_search:sn=%d,",m_sn),m_devices.get(i).ip,25000);
				    			m_sn++;
				    			if(m_sn==256) m_sn=1;   
				    			m_devices.get(i).tickCheck=iTickNow;
							}
						}else{
							if(m_devices.get(i).sendCount>MAX_CHECK_COUNT){
								// Once the status is offline this branch is not taken again, so
								// MSG_LOCAL_OFFLINE is posted only once per drop.
								m_devices.get(i).status=STATUS_LOCAL_OFFLINE;
								Message msg=new Message();
		        				msg.what=MSG_LOCAL_OFFLINE;
		        				Bundle bundle =new Bundle();
		        				bundle.putString("mac",m_devices.get(i).mac);
		        				msg.setData(bundle);
		        				m_handler.sendMessage(msg);
							}else{
								SocketUdpSend(m_socket,String.format("req_search:sn=%d,",m_sn),m_devices.get(i).ip,25000);
								m_devices.get(i).tickSend=iTickNow;
								m_devices.get(i).sendCount++;
			    				m_sn++;
				    			if(m_sn==256) m_sn=1;   
							}
						}
					}
				}
			}
			iRecvLen=0;
			try{
				// A timeout throws an IOException subclass, which is swallowed, leaving iRecvLen
				// at 0.
				m_socket.receive(packet);
				iRecvLen=packet.getLength();				
				
			}catch(IOException e){}			
			if(iRecvLen>0){
				DoCheckResponse(packet.getAddress().getHostAddress(),new String(buff_recv,0,iRecvLen));
			}
	    }
	    
	    SocketUdpClose(m_socket);
		m_runFlag=false;		

	}
	
	/**
	 * Accepts only text of the form rsp_search:[sn=..,]mac=..,ver=..,cap=.., with the keys in
	 * exactly that order. Anything else returns without changing the table.
	 */
	private synchronized void DoCheckResponse(String ip, String response){
		XlwString.StrRet str;		
		str=XlwString.StrGetHeadAndCut(response,":");
		if(!str.key.equals("rsp_search"))  return;
    	str=XlwString.StrGetKeyValueAndCut(str.left,"=",",");
    	if(str.key.equals("sn")){
    		str=XlwString.StrGetKeyValueAndCut(str.left,"=",",");
    	}  	
    	if(!str.key.equals("mac"))    return;
		String mac=str.value;	
		
    	str=XlwString.StrGetKeyValueAndCut(str.left, "=", ",");
    	if(!str.key.equals("ver"))  return;
		String firmware=str.value;
		
    	str=XlwString.StrGetKeyValueAndCut(str.left, "=", ",");
    	if(!str.key.equals("cap"))  return;
 		String customized=str.value;   
 		
 		    		
 		// An unknown MAC is added through DeviceUpdate, and no online message is posted for it.
 		// For a known MAC the counters are reset and the reply's IP is taken, and MSG_LOCAL_ONLINE
 		// is posted only on a change from another status.
 		int index=DeviceIndexGet(mac);
 		if(index<0) {
 			DeviceUpdate(mac,ip);
 		}
 		else{
 			m_devices.get(index).tickCheck=System.currentTimeMillis();
 			m_devices.get(index).tickSend=0;
			m_devices.get(index).sendCount=0;
 			m_devices.get(index).ip=ip;
 			if(m_devices.get(index).status != STATUS_LOCAL_ONLINE){
 				m_devices.get(index).status=STATUS_LOCAL_ONLINE;
 				
 				Message msg=new Message();
 				msg.what=MSG_LOCAL_ONLINE;
 				Bundle bundle =new Bundle();
 				bundle.putString("mac",mac);
 				msg.setData(bundle);
 				m_handler.sendMessage(msg);
 				
 			}	 			
 		}  		
	 }
	
	
	/**
	 * Linear search for an exact MAC match, returning -1 if absent. It is not synchronized itself
	 * and is called only from synchronized code.
	 */
	private int DeviceIndexGet(String mac){
		for(int i=0;i<m_devices.size();i++){
			if(m_devices.get(i).mac.equals(mac))
				return i;
		}
		return -1;
	}

}
