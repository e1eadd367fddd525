/*
 * Runs an EsptouchTask for the Wi-Fi network the phone is connected to. setRouterPassWord captures
 * the current SSID and BSSID from mWifiAdmin and builds the task with the given password,
 * startScan runs that task on a new thread, and stopScan interrupts it. setRouterPassWord must
 * come first, or the thread dereferences a null task.
 */
package com.espressif.iot.esptouch;

import android.content.Context;

import com.espressif.iot.esptouch.demo_activity.EspWifiAdminSimple;
import com.calsalio.common.bind.logic.utils.Logc;

public class EsptouchManager {

	private EspWifiAdminSimple mWifiAdmin;
	private Context context;
	private IEsptouchTask mEsptouchTask;

	private String apSsid;
	private String password;
	private String apBssid;

	public EsptouchManager(Context context) {
		this.context = context;
		mWifiAdmin = new EspWifiAdminSimple(context);
	}

	public void setRouterPassWord(String pass) {
		apSsid = mWifiAdmin.getWifiConnectedSsid();
		apBssid = mWifiAdmin.getWifiConnectedBssid();
		password = pass;

		mEsptouchTask = new EsptouchTask(apSsid, apBssid, pass, false, context);
	}

	public void startScan() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Logc.i("EsptouchManager.startScan ssis:" + apSsid);
				// Asks for one result; the returned value is not kept.
				mEsptouchTask.executeForResults(1);
			}
		}).start();

	}

	public void stopScan() {
		if (mEsptouchTask != null) {
			mEsptouchTask.interrupt();
			Logc.i("EsptouchManager.stopScan.");
		}
	}

}
