/*
 * Holds an SSID and password and passes them to the XlwDevice singleton to start or stop its
 * configuration run, logging the result and the library version.
 */
package com.veltalor;

import com.calsalio.common.bind.logic.utils.Logc;
import com.renrolor.util.XlwDevice;

public class XlwManager {

	private String ssid;
	private String password;

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * 1000 * 60 is 60000. ssid and password are passed as stored, so they are null if their
	 * setters were never called.
	 */
	public void startConfig() {
		boolean started = XlwDevice.getInstance().SmartConfigV2_Start(
				ssid, password, 1000 * 60);
		Logc.i("XlwManager.startConfig..... " + started);
		Logc.i("XlwManager.startConfig ssis:" + ssid);
		Logc.i("XlwManager version = "
				+ XlwDevice.getInstance().GetLibraryVersion());
	}

	public void stopConfig() {
		XlwDevice.getInstance().SmartConfigStop();
		Logc.i("XlwManager.stopConfig.");
	}

}
