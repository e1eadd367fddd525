/*
 * Encodes the static ssid and pass strings into a stream of UDP multicast packets: the destination
 * addresses carry the data bytes and the packet lengths mark their position. Callers set ssid,
 * pass and optionally timeOut, then call run(), which schedules DoConfig on a shared single-thread
 * executor one second later. DoConfig builds a CRC-prefixed payload with BuildConfig and getCrc8.
 * It then repeats a three-packet preamble followed by the payload packets, counting every packet
 * in progress, until runFlag is cleared or timeOut passes. On exit it stops XlwSmartResponse.
 */
package com.renrolor.util;

import android.os.SystemClock;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class XlwSmart {
	
	/**
	 * The first data packet is BASE_LEN+1 bytes long and each later pair adds one byte; preamble
	 * packets are exactly 30 bytes.
	 */
	private static final int BASE_LEN = 30;
	/**
	 * Pause in ms after every packet sent.
	 */
	private static final int CHAR_INTERVAL = 10;
	
	/**
	 * Shared static state: runFlag ends DoConfig's loop, progress counts packets sent since run(),
	 * and timeOut is an absolute currentTimeMillis deadline, with 0 meaning no deadline.
	 */
	public static boolean runFlag = false;
	public static int progress = 0;
	public static long timeOut = 0;
	public static String ssid;
	public static String pass;
	
	/**
	 * For each of the first length bytes, crc8 becomes the table entry at (crc8 xor byte). The
	 * +256 and %256 map the signed xor result, which lies in -128..127, onto 0..255. A length of 0
	 * returns 0.
	 */
	public static byte getCrc8(byte[] base, int length) {
		byte crc8 = 0;
		for (int i = 0; i < length; i++) {
			int index = ((crc8 ^ base[i]) + 256) % 256;
			crc8 = __crc8_tbl[index];
		}
		return crc8;
	}
	
    /**
     * 256-entry lookup table indexed by the running CRC xored with the next byte.
     */
    private final static byte[] __crc8_tbl   = new byte[] { 
    	0x00, (byte)0x91, (byte)0xE3, 0x72, 0x07, (byte)0x96, (byte)0xE4, 0x75, 
	    0x0E, (byte)0x9F, (byte)0xED, 0x7C, 0x09, (byte)0x98, (byte)0xEA, 0x7B, 
	    0x1C, (byte)0x8D, (byte)0xFF, 0x6E, 0x1B, (byte)0x8A, (byte)0xF8, 0x69, 
	    0x12, (byte)0x83, (byte)0xF1, 0x60, 0x15, (byte)0x84, (byte)0xF6, 0x67, 
	    0x38, (byte)0xA9, (byte)0xDB, 0x4A, 0x3F, (byte)0xAE, (byte)0xDC, 0x4D, 
	    0x36, (byte)0xA7, (byte)0xD5, 0x44, 0x31, (byte)0xA0, (byte)0xD2, 0x43, 
	    0x24, (byte)0xB5, (byte)0xC7, 0x56, 0x23, (byte)0xB2, (byte)0xC0, 0x51, 
	    0x2A, (byte)0xBB, (byte)0xC9, 0x58, 0x2D, (byte)0xBC, (byte)0xCE, 0x5F, 
	    
	    0x70, (byte)0xE1, (byte)0x93, 0x02, 0x77, (byte)0xE6, (byte)0x94, 0x05, 
	    0x7E, (byte)0xEF, (byte)0x9D, 0x0C, 0x79, (byte)0xE8, (byte)0x9A, 0x0B, 
	    0x6C, (byte)0xFD, (byte)0x8F, 0x1E, 0x6B, (byte)0xFA, (byte)0x88, 0x19, 
	    0x62, (byte)0xF3, (byte)0x81, 0x10, 0x65, (byte)0xF4, (byte)0x86, 0x17, 
	    0x48, (byte)0xD9, (byte)0xAB, 0x3A, 0x4F, (byte)0xDE, (byte)0xAC, 0x3D, 
	    0x46, (byte)0xD7, (byte)0xA5, 0x34, 0x41, (byte)0xD0, (byte)0xA2, 0x33, 
	    0x54, (byte)0xC5, (byte)0xB7, 0x26, 0x53, (byte)0xC2, (byte)0xB0, 0x21, 
	    0x5A, (byte)0xCB, (byte)0xB9, 0x28, 0x5D, (byte)0xCC, (byte)0xBE, 0x2F, 
	    
	    (byte)0xE0, 0x71, 0x03, (byte)0x92, (byte)0xE7, 0x76, 0x04, (byte)0x95, 
	    (byte)0xEE, 0x7F, 0x0D, (byte)0x9C, (byte)0xE9, 0x78, 0x0A, (byte)0x9B, 
	    (byte)0xFC, 0x6D, 0x1F, (byte)0x8E, (byte)0xFB, 0x6A, 0x18, (byte)0x89, 
	    (byte)0xF2, 0x63, 0x11, (byte)0x80, (byte)0xF5, 0x64, 0x16, (byte)0x87, 
	    (byte)0xD8, 0x49, 0x3B, (byte)0xAA, (byte)0xDF, 0x4E, 0x3C, (byte)0xAD, 
	    (byte)0xD6, 0x47, 0x35, (byte)0xA4, (byte)0xD1, 0x40, 0x32, (byte)0xA3, 
	    (byte)0xC4, 0x55, 0x27, (byte)0xB6, (byte)0xC3, 0x52, 0x20, (byte)0xB1, 
	    (byte)0xCA, 0x5B, 0x29, (byte)0xB8, (byte)0xCD, 0x5C, 0x2E, (byte)0xBF, 
	    
	    (byte)0x90, 0x01, 0x73, (byte)0xE2, (byte)0x97, 0x06, 0x74, (byte)0xE5, 
	    (byte)0x9E, 0x0F, 0x7D, (byte)0xEC, (byte)0x99, 0x08, 0x7A, (byte)0xEB, 
	    (byte)0x8C, 0x1D, 0x6F, (byte)0xFE, (byte)0x8B, 0x1A, 0x68, (byte)0xF9, 
	    (byte)0x82, 0x13, 0x61, (byte)0xF0, (byte)0x85, 0x14, 0x66, (byte)0xF7, 
	    (byte)0xA8, 0x39, 0x4B, (byte)0xDA, (byte)0xAF, 0x3E, 0x4C, (byte)0xDD, 
	    (byte)0xA6, 0x37, 0x45, (byte)0xD4, (byte)0xA1, 0x30, 0x42, (byte)0xD3, 
	    (byte)0xB4, 0x25, 0x57, (byte)0xC6, (byte)0xB3, 0x22, 0x50, (byte)0xC1, 
	    (byte)0xBA, 0x2B, 0x59, (byte)0xC8, (byte)0xBD, 0x2C, 0x5E, (byte)0xCF
    };
	
	/**
	 * 单例模式，获取实例对象
	 */
	private XlwSmart() {
	}
	
	/** 单例模式实现 */
	private static XlwSmart instance = null;
    
	public static XlwSmart getInstance() {
		try {
			if (instance == null) 
	            synchronized (XlwSmart.class) {
	            	if (instance == null) {
	            		instance = new XlwSmart();
					}
	            }
	        }catch(Throwable e){
	            throw e;
	        }
	        
	        return instance;
	}
	
	private ScheduledFuture<?> future;
    private static ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
	
	/**
	 * Resets progress and schedules one DoConfig pass after 1 s; an exception is printed and ends
	 * the pass.
	 */
	public void run() {
		runFlag = true;
		progress = 0;
    	future = service.schedule(new Runnable() {
    		@Override
    		public void run() {
    			try {
					DoConfig();
				} catch (Exception e) {
					e.printStackTrace();
				}
    		}
    	}, 1, TimeUnit.SECONDS);
	}
	
	public void cancel() {
		runFlag = false;
    	if (future != null) {
    		future.cancel(true);
		}
    	future = null;
    }
    
    /**
     * Stops the static executor, after which run() can no longer schedule work.
     */
    public void shutdown() {
    	runFlag = false;
    	if (future != null) {
    		future.cancel(true);
		}
    	if (!service.isShutdown()) {
			service.shutdown();
		}
    }
    
    /**
     * Writes [crc, ssidLen, passLen, ssid bytes, pass bytes] to buff_data, where crc covers the
     * len+2 bytes after it, and returns len+3. Example: ssid "ab" and pass "1234" give 9 bytes:
     * crc,2,4,'a','b','1','2','3','4'. The two byte arrays together must fit temp (256) and
     * buff_data, or arraycopy throws.
     */
    private int BuildConfig (String ssid, String pass, byte[] buff_data) {
    	byte[] temp = new byte[256];
    	byte[] ssid_bytes = ssid.getBytes();
    	byte[] pass_bytes = pass.getBytes();
    	int len_ssid = ssid_bytes.length;
    	int len_pass = pass_bytes.length;
    	temp[0] = (byte)len_ssid;
    	temp[1] = (byte)len_pass;
    	System.arraycopy(ssid_bytes, 0, temp, 2, len_ssid);
    	System.arraycopy(pass_bytes, 0, temp, len_ssid + 2, len_pass);
    	int len = len_ssid + len_pass;
    	//CRC校验
    	byte crc = getCrc8(temp, len + 2);
    	buff_data[0] = crc;
    	System.arraycopy(temp, 0, buff_data, 1, len + 2);
        return len + 3;
    }
    
    private void DoConfig() throws Exception {
        XlwUdp udp = new XlwUdp();
		byte[] data = new byte[128];
		byte[] temp = new byte[1024];
		String host = "";
		int len = BuildConfig(ssid, pass, data);
		// Filler payload where byte i is i/4 (0,0,0,0,1,1,...); only the leading bytes up to each
		// packet's length are sent.
		for (int i = 0; i < 1024; i++) {
			temp[i] = (byte)(i / 4);
		}
		
		long iTickNow = 0;
		while (runFlag) {
			
			iTickNow = System.currentTimeMillis();
			// The deadline is checked once per full round of preamble and data.
			if (timeOut != 0 && iTickNow > timeOut) {
				break;
			}
			
			if (runFlag == false) {
				break;
			}
			
			//前导
			host = "239.88.0.0";
	        for (int i = 0; i < 3; i ++){
	        	udp.SocketSend(host, 25000, temp, 30);
	        	SystemClock.sleep(CHAR_INTERVAL);
	        	progress++;
	        	// This break leaves only the for loop; the while condition then ends DoConfig.
	        	if (runFlag == false) {
					break;
				}
	        }
			//数据
			int j = 0;
			for (int i = 0; i < len; i++) {
				if ((j % 2) == 0) {
					// &0xff gives the unsigned value 0..255, so each byte becomes a valid address
					// octet.
					host = String.format("239.76.%d.%d", data[i]&0xff, data[i+1]&0xff);
				}
				else {
					host = String.format("239.87.%d.%d", data[i]&0xff, data[i+1]&0xff);
				}
				i++;
		        udp.SocketSend(host, 25000, temp, BASE_LEN + j + 1);
	        	SystemClock.sleep(CHAR_INTERVAL);
	        	progress++;
	        	if (runFlag == false) {
					break;
				}
				j++;
			}
        }

		// Whether the loop ended by flag or by deadline, runFlag is cleared so callers see the run
		// is over, and the response listener is stopped.
		runFlag = false;
        XlwSmartResponse.getInstance().cancel();
    }
    
}
