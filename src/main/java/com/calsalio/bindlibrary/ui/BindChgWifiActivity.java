/*
 * Shows a screen that offers to keep the current Wi-Fi or switch it through the system settings.
 * Both the back button and the "connected" control just close the screen.
 */
package com.calsalio.bindlibrary.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.calsalio.bindlibrary.BindBaseActivity;
import com.calsalio.bindlibrary.R;

/**
 * 切换wifi的UI
 * 
 */
public class BindChgWifiActivity extends BindBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected CharSequence getHeadTitle() {
		return "切换WiFi";
	}

	@Override
	protected int getLayoutId() {
		return R.layout.bind_change_layout;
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
	public void onClick(View v) {
		// The base class handling runs first, then the view id picks the action here.
		super.onClick(v);
		if (v != null) {
			int id = v.getId();
			// _bind_connected closes the screen. _bind_switch opens Settings.ACTION_SETTINGS on
			// API level 11 and up (SDK_INT > 10) and the wireless settings page on older levels.
			if (id == R.id._bind_connected) {
				// 返回
				finish();
			} else if (id == R.id._bind_switch) {
				// 去设置
				/**
				 * 适配android api < 3.0 版本
				 */
				if (Build.VERSION.SDK_INT > 10) {
					// 3.0以上
					startActivity(new Intent(Settings.ACTION_SETTINGS));
				} else {
					// api < 3.0
					startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
				}
			}
		}
	}

}
