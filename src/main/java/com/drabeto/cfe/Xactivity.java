/*
 * Sends Wi-Fi credentials as the lengths of UDP broadcast packets. The constructor reads the SSID
 * from the context, opens the socket and loads the leading code. startScan passes the SSID and the
 * password from setRouterPassWord to the native "packing" library, which returns an int array. A
 * sender thread then turns each value into a zero-filled packet of that length and loops over the
 * packets to port 6445, pausing 10 ms after each. stopScan interrupts that thread and closes the
 * socket, and the next startScan reopens it.
 */
package com.drabeto.cfe;

import android.content.Context;

import com.calsalio.common.bind.logic.utils.Logc;
import com.calsalio.common.bind.logic.utils.Utils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class Xactivity {
	private String ssid;

	private String pass;

	private int[] leading;
	private int[] data;

	private DatagramSocket sendsocket = null;
	private Thread sThread = null;

	private Context context;
	
	/**
	 * With a null context, ssid, the socket and leading all stay unset.
	 */
	public Xactivity(Context context) {
		if (context != null) {
			this.context = context.getApplicationContext();
			
			ssid = Utils.getSSid(context);

			openSendSocket();

			loadLeadingCode();

		}
	}

	public void setRouterPassWord(String aPassword) {
        this.pass = aPassword;
    }

    public void startScan(){
        int time = 10;

        // Only a socket that has been closed, for example by stopScan, is reopened; a null socket
        // is left as it is.
        if (sendsocket != null && sendsocket.isClosed()) {
            openSendSocket();
        }
        data = nativeStartCA(ssid, pass);

        // The sender is wrapped in a plain Thread, so interrupt() targets the wrapper, which is
        // the current thread that interrupted() and sleep() check inside run.
        sThread = new Thread(new SendBroadCastUdp(data, sendsocket, time));
        sThread.start();
        
        Logc.e("HettWiFiImpl ssid:" + ssid);
	}

	public void stopScan(){
		if (sThread != null) {
			sThread.interrupt();
		}
		// Closing the socket makes a pending or later send throw, which also ends the send loop.
		if (sendsocket != null) {
			sendsocket.close();
		}
	}

	private void loadLeadingCode() {

		leading = nativeStartLeadCode();
	}

	/**
	 * If creation fails, sendsocket keeps its previous value, either null or the closed socket.
	 */
	private void openSendSocket() {

		try {
			sendsocket = new DatagramSocket();

			System.out.println("socket is create");
		} catch (SocketException e1) {
			e1.printStackTrace();
		}

	}

	static {
		// Runs at class initialization, before any native method can be called; a missing library
		// fails there.
		System.loadLibrary("packing");
	}

	private native int nativeInit();

	private native int[] nativeStartCA(String ssid, String pwd);

	private native int nativeStop();

	private native int nativeDeinit();

	private native int[] nativeStartLeadCode();

	private native int nativeOpenUart(int baudrate, int bits);

	private native void nativeCloseUart();

	public class SendBroadCastUdp extends Thread {
		int[] data;
		DatagramSocket socket;
		int interval;

		public SendBroadCastUdp(int[] data, DatagramSocket socket, int time) {

			this.socket = socket;
			this.interval = time;
			this.data = data;
		}

		@Override
		public void run() {

			send(data, socket, interval);
		}

		public void send(int[] data, DatagramSocket socket, int time) {

			List<byte[]> list = getData(data);

			int server_port = 6445;
			DatagramPacket p;

			InetAddress local = null;
			try {
				local = InetAddress.getByName("255.255.255.255");
			} catch (UnknownHostException e1) {
				e1.printStackTrace();
			}

			try {
				// interrupted() clears the flag, and an interrupt during sleep ends the method
				// through the return below.
				while (!interrupted()) {
					try {
						for (int i = 0; i < list.size(); i++) {
							// Packets go out in array order, and the whole list repeats until the
							// thread is interrupted or an I/O error occurs.
							p = new DatagramPacket(list.get(i), list.get(i).length, local, server_port);

							socket.send(p);

							sleep(time);
						}

					} catch (InterruptedException e) {
						return;
					}

				}
			} catch (IOException e) {
				// sending stops on an I/O error
			}
		}

		// each packet's length carries one value, the content is all zeros
		private List<byte[]> getData(int[] data) {

			List<byte[]> list = new ArrayList<byte[]>(); 

			for (int i = 0; i < data.length; i++) {
				// The value sets the packet size, so 5 gives a 5-byte packet and a negative value
				// throws NegativeArraySizeException.
				byte[] packet = new byte[data[i]];
				for (int j = 0; j < data[i]; j++) {
					packet[j] = 0x00;
				}
				list.add(packet);
			}

			return list;

		}

	}

}
