/*
 * Acts as the single entry point of the library: LibraryInit wires the search, smart-config
 * response, status-check, local client and server client singletons together, and the other
 * methods are thin calls onto them. Devices found by search or smart config are entered into the
 * status-check table, and that table then decides whether connecting and sending can use the local
 * path. Events from all components are forwarded to one app-supplied listener held here. Sending
 * tries the local path first and falls back to the server only when the device has no known IP or
 * is not locally online. Smart config runs in one of two modes, and m_iSmartV remembers which one
 * for progress queries.
 */
package com.renrolor.util;

import android.os.SystemClock;
import android.util.Log;

public class XlwDevice {
	/**
	 * Negative result codes. Of these, only ERR_MAC_INVALID and ERR_IP_NOT_EXIST are produced by
	 * this class itself, in DeviceConnect, DeviceIsConnected and the send methods.
	 */
	public static final int ERR_BUSY=-1;
	public static final int ERR_DEVICE_OFFLINE=-11;
	public static final int ERR_TIMER_OUT=-10;
	public static final int ERR_IP_NOT_EXIST=-3;
	public static final int ERR_MAC_INVALID=-2;
	public static final int ERR_MAC_NOT_EXIST=-4;
	
	private static final String LIB_VER = "v3.0-beta3";

	/**
	 * For the two found callbacks, returning false makes this class remove the device from the
	 * status-check table again. Returning true on a smart-config hit also cancels the smart-config
	 * response listener.
	 */
	public interface XlwDeviceListener
	{
		boolean onSearchFound(String mac,String ip,String firmware,String customized,String customer);
		boolean onSmartFound(String mac,String ip,String firmware,String customized,String customer);
		void onSendError(String mac,int sn,int errorcode);
		void onReceive(String mac,byte[] cmd,int len);
		void onStatusChange(String mac,int status);
	}

	private static XlwDevice m_inst=null;
	/**
	 * Holds 2 after SmartConfigV2_Start succeeds, 3 after SmartConfigStart succeeds, and 0 before
	 * either one has started.
	 */
	private int m_iSmartV =0;
	/**
	 * While this is null, found devices are never entered into the status-check table, because the
	 * DeviceUpdate calls sit inside the listener checks.
	 */
	private XlwDeviceListener m_listener=null;
	
	/**
	 * The constructor is public, so any new instance reruns LibraryInit against the same shared
	 * component singletons and registers new callbacks that point at itself.
	 */
	public XlwDevice()
	{
		LibraryInit();
	}
	
	public static XlwDevice getInstance() {
        if (m_inst == null) {
            m_inst = new XlwDevice();
        }
        return m_inst;
    }

	public void SetXlwDeviceListener(XlwDeviceListener value){
		m_listener=value;
	}
	
	public void LibraryInit() {
		Log.v("xlw","LibraryInit, version="+LIB_VER);

		XlwSmartResponse.getInstance().cancel();
		XlwSmartResponse.getInstance().DoInit();
		XlwSmartResponse.getInstance().SetListener(new XlwSmartResponse.XlwSmartResponseListener(){	
			public void onSmartFound(String mac,String ip,String firmware,String customized,String customer){
				if(m_listener!=null){
					// Closes any local connection to this MAC before the newly reported IP is
					// recorded as locally online.
					XlwClientLocal.getInstance().DoClose(mac);
					XlwDeviceCheck.getInstance().DeviceUpdate(mac, ip);
					if(!m_listener.onSmartFound(mac, ip, firmware, customized, customer)){
						XlwDeviceCheck.getInstance().DeviceDel(mac);
					}else{
						XlwSmartResponse.getInstance().cancel();
					}
				}
			}
		});	
		
		XlwDeviceSearch.getInstance().cancel();
		XlwDeviceSearch.getInstance().DoInit();
		XlwDeviceSearch.getInstance().SetDeviceSearchListener(new XlwDeviceSearch.DeviceSearchListener() {			
			public void onSearchFound(String mac, String ip, String firmware, String customized, String customer) {
				if(m_listener!=null){
					XlwDeviceCheck.getInstance().DeviceUpdate(mac, ip);
					if(!m_listener.onSearchFound(mac,ip,firmware,customized,customer)){
						XlwDeviceCheck.getInstance().DeviceDel(mac);
					}
				}
			}
		});
		
		XlwDeviceCheck.getInstance().cancel();
		XlwDeviceCheck.getInstance().SetDeviceCheckListener(new XlwDeviceCheck.DeviceCheckListener() {			
			public void onStatusChange(String mac, int status) {			
				// A device going locally offline has its local connection closed before the app is
				// told. This happens even when no app listener is set.
				if(status==XlwDeviceCheck.STATUS_LOCAL_OFFLINE){
					XlwClientLocal.getInstance().DoClose(mac);	
				}
				if(m_listener!=null)
					m_listener.onStatusChange(mac,status);
			}
		});
		// The default probe interval is 3000 ms, and SetStatusCheck can change it later. DoInit
		// then empties the device table, and run starts the probe loop on the checker's executor.
		XlwDeviceCheck.getInstance().m_checkInerval=3000;
		XlwDeviceCheck.getInstance().DoInit();
		XlwDeviceCheck.getInstance().run();


		XlwClientLocal.getInstance().DoInit();
		XlwClientLocal.getInstance().SetXlwLocalClientListener(new XlwClientLocal.XlwClientLocalListener() {
			
			public void onSendError(String mac, int errorcode) {
				if(m_listener!=null)
					m_listener.onSendError(mac, 0, errorcode);
			}
			
			public void onReceive(String mac, byte[] cmd, int len) {
				if(m_listener!=null)
					m_listener.onReceive(mac, cmd, len);
			}
		});
		
		XlwClientApp.getInstance().SetAppClientListener(new XlwClientApp.XlwClientAppListener() {
			
			public void onSendError(String mac,int sn,int errorcode) {
				if(m_listener!=null)
					m_listener.onSendError(mac,sn,errorcode);
			}
			
			public void onReceive(String mac, byte[] cmd, int len) {
				if(m_listener!=null)
					m_listener.onReceive(mac, cmd, len);
			}
		});	
		XlwClientApp.getInstance().DoInit();
		// A Java Thread can be started only once, so a repeated LibraryInit would throw
		// IllegalThreadStateException without this state check.
		if(XlwClientApp.getInstance().getState()==Thread.State.NEW){
			XlwClientApp.getInstance().start();
		}
	}
	
	public void LibraryRelease(){
		Log.v("xlw","LibraryRelease");
		ConfigWireless.getInstance().cancel();
		XlwDeviceCheck.getInstance().cancel();
		XlwSmartResponse.getInstance().cancel();
		XlwClientLocal.getInstance().DoInit();
	}
	
	public String GetLibraryVersion()
	{
		return LIB_VER;
	}
	
	
	public void SetServer(String value){
		XlwClientApp.getInstance().SetServer(value);
	}
	
	/**
	 * The value is stored directly in the server client's m_sendTimerout, with no range check.
	 */
	public void SetServerTimerout(int value){
		XlwClientApp.getInstance().m_sendTimerout=value;
	}

	/**
	 * A negative interval becomes 0, and with 0 the probe loop skips all sending and only handles
	 * replies. The cancel-then-run pair restarts the loop so that the new interval takes effect.
	 */
	public void SetStatusCheck(int interval){
		if(interval<0){
			interval=0;
		}
		Log.v("xlw","set status check interval "+String.valueOf(interval));
		XlwDeviceCheck.getInstance().m_checkInerval=interval;
		XlwDeviceCheck.getInstance().cancel();
		XlwDeviceCheck.getInstance().run();
	}

	public void SetLocalDataPort(int port){
		Log.v("xlw","set local data port "+String.valueOf(port));
		XlwClientLocal.getInstance().m_port=port;
	}
	
	/**
	 * Clears only the search component's list, not the status-check table (DeviceClear empties
	 * both). It then sets the search counters and restarts the search.
	 */
	public void DeviceSearch(){
		Log.v("xlw","start device search...");
		XlwDeviceSearch.getInstance().DeviceClear();
		XlwDeviceSearch.getInstance().m_countNeedSearch=10;
		XlwDeviceSearch.getInstance().m_tickNeedSearch=System.currentTimeMillis();
		XlwDeviceSearch.getInstance().cancel();
		XlwDeviceSearch.getInstance().run();
	}
	
	public void DeviceSearchStop(){
		Log.v("xlw","stop device search...");
		XlwDeviceSearch.getInstance().cancel();
	}
	
	public void DeviceClear(){
		XlwDeviceSearch.getInstance().DeviceClear();
		XlwDeviceCheck.getInstance().DeviceClear();
	}
	
	/**
	 * The count and index getters read the status-check table, not the search results. An index
	 * outside 0..DeviceCount()-1 throws IndexOutOfBoundsException from the underlying list.
	 */
	public int DeviceCount(){
		return XlwDeviceCheck.getInstance().DeviceCountGet();
	}
	
	public String DeviceMacGet(int index){
		return XlwDeviceCheck.getInstance().DeviceMacGet(index);
	}
	
	public String DeviceIpGet(int index){
		return XlwDeviceCheck.getInstance().DeviceIpGet(index);
	}
	
	public String DeviceIpGet(String mac){
		return XlwDeviceCheck.getInstance().DeviceIpGet(mac);
	}
	
	public int DeviceStatusGet(String mac){
		return XlwDeviceCheck.getInstance().DeviceStatusGet(mac);
	}
	
	/**
	 * The key must be at most 63 bytes in the default charset; otherwise the method returns false
	 * and starts nothing. The timeout is clamped to 10000..120000 ms, so 5000 becomes 10000. All
	 * senders and the response listener are cancelled, 50 ms pass, and ConfigWireless is
	 * configured and started only if the response listener starts again. The deadline is absolute:
	 * with timeOut 60000 at time T it is T+57000.
	 */
	public boolean SmartConfigV2_Start(String ssid,String key,int timeOut){
		boolean ret = false;

		Log.v("xlw",String.format("SmartConfigV2_Start(), ssid=%s, timeout=%d", ssid, timeOut));
		if(key.getBytes().length<=63){
			if(timeOut<10000)timeOut=10000;
			if(timeOut>120000)timeOut=120000;
			XlwSmartResponse.getInstance().cancel();
			ConfigWireless.getInstance().cancel();			
			XlwSmart.getInstance().cancel();
			SystemClock.sleep(50);
			if(XlwSmartResponse.getInstance().run()==true){
				ConfigWireless.ssid=ssid;
				ConfigWireless.key=key;
				ConfigWireless.timeOut=timeOut+System.currentTimeMillis()-3000;
				ConfigWireless.getInstance().run();
				m_iSmartV =2;
				ret=true;
			}
		}
		return ret;
	}
	
	
	/**
	 * Uses the same checks and sequence as SmartConfigV2_Start but drives XlwSmart. Its deadline
	 * ends 1000 ms early, so 60000 at time T gives T+59000, and it records mode 3.
	 */
	public boolean SmartConfigStart(String ssid,String key,int timeOut){
		boolean ret = false;

		Log.v("xlw",String.format("SmartConfigStart(), ssid=%s, timeout=%d", ssid, timeOut));
		if(key.getBytes().length<=63){
			if(timeOut<10000)timeOut=10000;
			if(timeOut>120000)timeOut=120000;
			XlwSmartResponse.getInstance().cancel();
			ConfigWireless.getInstance().cancel();			
			XlwSmart.getInstance().cancel();
			SystemClock.sleep(50);
			if(XlwSmartResponse.getInstance().run()==true){
				XlwSmart.ssid=ssid;
				XlwSmart.pass=key;
				XlwSmart.timeOut=timeOut+System.currentTimeMillis()-1000;
				XlwSmart.getInstance().run();
				m_iSmartV =3;
				ret=true;
			}
		}
		return ret;
	}
	
	public void SmartConfigStop()
	{	
		Log.v("xlw",String.format("SmartConfig is stop"));	
		XlwSmartResponse.getInstance().cancel();
		XlwSmart.getInstance().cancel();
		ConfigWireless.getInstance().stop();
	}
	
	/**
	 * Returns 0 when no mode has been started.
	 */
	public int SmartConfigProgressGet()
	{
		int iProgress=0;
		if(m_iSmartV ==3){
			iProgress=XlwSmart.progress;
		}
		else if(m_iSmartV ==2){
			iProgress = ConfigWireless.getInstance().progress;
		}
		return iProgress;
	}
	
	

	/**
	 * A null MAC or one not exactly 12 characters gives ERR_MAC_INVALID. A MAC missing from the
	 * status-check table gives ERR_IP_NOT_EXIST, because DeviceIpGet returns "" for it. Otherwise
	 * the local client's result is returned unchanged.
	 */
	public int DeviceConnect(String mac){
		int ret=0;
		
		Log.v("xlw",String.format("DeviceConnect(), mac=%s", mac));
		if((mac==null)||(mac.length()!=12)){
			ret=ERR_MAC_INVALID;
		}else{
			String ip=XlwDeviceCheck.getInstance().DeviceIpGet(mac);
			if(ip.equals("")){
				ret=ERR_IP_NOT_EXIST;
			}else{
				ret=XlwClientLocal.getInstance().DoConnect(mac, ip);
			}
		}
		return ret;
	}
	
	public int DeviceIsConnected(String mac) {
		int ret = ERR_MAC_INVALID;
		Log.v("xlw", String.format("DeviceIsConnected(), mac=%s", mac));
		if ((mac == null) || (mac.length() != 12)) {
			ret = ERR_MAC_INVALID;
		} else {
			ret = XlwClientLocal.getInstance().IsConnected(mac);
		}
		return ret;
	}
	  
	public int DoSendLocal(String mac,byte[] cmd, int len){
		int ret = 0;
		if((mac==null)||(mac.length()!=12)){
			ret=ERR_MAC_INVALID;
		}else{		
			String ip=DeviceIpGet(mac);
			int status=DeviceStatusGet(mac);
			Log.v("xlw",String.format("mac=%s, i=%s, status=%d", mac,ip,status));
			// A known IP is not enough: the device must also be STATUS_LOCAL_ONLINE. Both failures
			// map to ERR_IP_NOT_EXIST, which DoSend treats as the signal to use the server.
			if(ip.equals("")||(status!=XlwDeviceCheck.STATUS_LOCAL_ONLINE)){
				ret=ERR_IP_NOT_EXIST;
			}else{
				Log.v("xlw",String.format("DoSendLocal(), mac=%s, length=%d", mac,len));
				ret=XlwClientLocal.getInstance().DoSend(mac, ip, cmd, len);
			}
		}
		return ret;
	}
	
	public int DoSendServer(String mac,byte[] cmd, int len){
		int ret=0;
		if((mac==null)||(mac.length()!=12)){
			ret=ERR_MAC_INVALID;
		}else{		
			Log.v("xlw",String.format("DoSendServer(), mac=%s, length=%d", mac,len));
			ret=XlwClientApp.getInstance().DoSend(mac, cmd, len);
		}
		return ret;
	}
	
	/**
	 * Example: a device that is in the table but marked STATUS_LOCAL_OFFLINE yields
	 * ERR_IP_NOT_EXIST locally, so it is sent through the server. An invalid MAC yields
	 * ERR_MAC_INVALID and is returned as is.
	 */
	public int DoSend(String mac,byte[] cmd, int len){
		int ret;
		Log.v("xlw",String.format("DoSend(), mac=%s, length=%d", mac,len));
		ret= DoSendLocal(mac,cmd,len);
		if(ret==ERR_IP_NOT_EXIST){								
			ret=DoSendServer(mac,cmd,len);
		}	
		return ret;
	}	

}
