/*
 * Runs a QR scan screen that builds a ZBar scan manager in onCreate, registers itself as its
 * callback and passes the resume, pause and destroy lifecycle on to it. Each scan result arrives
 * in onResult and goes to parseQrCode. Text with more than six "/"-separated parts becomes a
 * DeviceInfoModel and opens either the Wi-Fi bind screen or the scan bind screen. Shorter
 * non-empty text goes back through the host's Wi-Fi callback with code 0. Empty results and
 * scanner exceptions report code -1 and call finishAllActivity on the activity stack manager.
 */
package com.calsalio.bindlibrary.qr_code;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;

import com.calsalio.bindlibrary.BindBaseActivity;
import com.calsalio.bindlibrary.R;
import com.calsalio.bindlibrary.model.DeviceInfoModel;
import com.calsalio.bindlibrary.tool.ActivityStackManager;
import com.calsalio.bindlibrary.tool.ToolUtils;
import com.calsalio.bindlibrary.ui.BindScanActivity;
import com.calsalio.bindlibrary.ui.BindWifiActivity;

import jaldenix.het.zbar.library.ZBarQrScanManager;
import jaldenix.het.zbar.library.callback.ZBarQrScanCallBack;

/**
 * 扫描二维码页面
 *
 */
public class MipcaActivityCapture extends BindBaseActivity implements ZBarQrScanCallBack {

	private ZBarQrScanManager zBarQrScanManager;
	/**
	 * 提示声音
	 */
	private boolean playBeep;
	/**
	 * 震动
	 */
	private boolean vibrate;
	private String characterSet;
	private boolean hasSurface;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate, so the null checks in onResume, onPause and onDestroy only skip the
		// call if creation never got this far.
		zBarQrScanManager = new ZBarQrScanManager();
		zBarQrScanManager.onCreate(this);
		zBarQrScanManager.setCallBack(this);
	}

	@Override
	protected CharSequence getHeadTitle() {
		return "二维码扫描";
	}

	@Override
	protected int getLayoutId() {
		return R.layout.bind_activity_capture;
	}

	@Override
	protected void leftClick() {
		finish();
	}

	@Override
	protected void rightClick() {

	}

	@Override
	protected void initView() {
		hideRight();
	}

	@Override
	protected void initViewOnClick() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (zBarQrScanManager != null) {
			zBarQrScanManager.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (zBarQrScanManager != null) {
			zBarQrScanManager.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (zBarQrScanManager != null) {
			zBarQrScanManager.onDestroy();
		}
	}

	/********************************************************
	 * 声音震动
	 ******************************************************/
	private MediaPlayer mediaPlayer;
	private static final float BEEP_VOLUME = 0.10f;
	private static final long VIBRATE_DURATION = 200L;

	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	/**
	 * Splits the scanned text on "/" and reads only the last six parts. Example:
	 * "x/1/10/20/30/40/AABB" has 7 parts, giving bind type 1, type 10, brand 20, subtype 30,
	 * product 40 and MAC "AABB".
	 */
	private void parseQrCode(String result) {
		if (TextUtils.isEmpty(result)) {
			try {
				// Any exception from getting or calling the host callback is only printed, so
				// finishAllActivity is skipped when the callback itself throws.
				bindManager.getWifiCallBack().onQrScanRespose(-1, "");
				ActivityStackManager.getInstance().finishAllActivity();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			DeviceInfoModel deviceInfoModel;// 解析二维码内容
			String[] modelStrings = result.split("/");
			// Text with six or fewer parts goes to the plain callback branch. String.split drops
			// trailing empty parts, so a trailing "/" lowers the count.
			if (modelStrings != null && modelStrings.length > 6) {
				deviceInfoModel = new DeviceInfoModel();
				int modeLen = modelStrings.length;
				String mac = modelStrings[modeLen - 1];
				String productIdText = modelStrings[modeLen - 2];
				String subtypeIdText = modelStrings[modeLen - 3];
				String brandIdText = modelStrings[modeLen - 4];
				String typeIdText = modelStrings[modeLen - 5];
				String bindTypeText = modelStrings[modeLen - 6];


				deviceInfoModel.setMacAddress(mac);
				// The MAC also serves as the subtype name, since the code has no separate name
				// field.
				deviceInfoModel.setDeviceSubtypeName(mac);
				// Each numeric field is set only when ToolUtils.isNum accepts it; otherwise the
				// model keeps its default for that field.
				if (productIdText != null && ToolUtils.isNum(productIdText)) {
					int prodId = Integer.valueOf(productIdText);
					deviceInfoModel.setProductId(prodId);
				}
				if (subtypeIdText != null && ToolUtils.isNum(subtypeIdText)) {
					int deviceSubTypeId = Integer.valueOf(subtypeIdText);
					deviceInfoModel.setDeviceSubtypeId(deviceSubTypeId);
				}
				if (typeIdText != null && ToolUtils.isNum(typeIdText)) {
					deviceInfoModel.setDeviceTypeId(Integer.valueOf(typeIdText));
				}
				if (brandIdText != null && ToolUtils.isNum(brandIdText)) {
					int brandId = Integer.valueOf(brandIdText);
					deviceInfoModel.setDeviceBrandId(brandId);
				}
				if (bindTypeText != null && ToolUtils.isNum(bindTypeText)) {
					int bindType = Integer.valueOf(bindTypeText);
					deviceInfoModel.setBindType(bindType);
				}

				// Only bind type 1 goes to Wi-Fi binding. Any other value, including a field that
				// did not parse, is rewritten to bind type 2, QR source 1 and module id 1 before
				// the scan bind screen opens.
				if (deviceInfoModel.getBindType() == 1) {
					// 跳转连接热点
					gotoActivity(BindWifiActivity.class, "DeviceInfoModel", deviceInfoModel);
				} else {
					deviceInfoModel.setQrCodeSrc(1);
					deviceInfoModel.setBindType(2);
					deviceInfoModel.setModuleId(1);
					gotoActivity(BindScanActivity.class, "DeviceInfoModel", deviceInfoModel);
				}
			} else {
				// 回调二维码
				try {
					// Code 0 hands the raw scanned text to the host unparsed.
					bindManager.getWifiCallBack().onQrScanRespose(0, result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onResult(String result) {
		parseQrCode(result);
	}

	@Override
	public void onException(Object o, Exception e) {
		try {
			// Here the payload is the Exception object itself rather than a string.
			bindManager.getWifiCallBack().onQrScanRespose(-1, e);
			ActivityStackManager.getInstance().finishAllActivity();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
}
