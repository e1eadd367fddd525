/*
 * Base for access-point binding flows: both constructors run the parent setup and then build a
 * WiFiTools helper that reports back to this object as its ApCallBack, with the "LSConfigure_"
 * filter and the phone's current SSID as its main SSID.
 */
package com.calsalio.common.bind.logic.ap;

import android.content.Context;

import com.calsalio.common.bind.logic.BaseBiz;
import com.calsalio.common.bind.logic.ap.tool.ApTool;
import com.calsalio.common.bind.logic.ap.tool.util.WiFiTools;
import com.calsalio.common.bind.logic.model.DeviceModel;
import com.calsalio.common.bind.logic.utils.Utils;

public abstract class AbstractApBiz extends BaseBiz implements ApTool.ApCallBack<DeviceModel> {

	protected WiFiTools wifiTools;

    public AbstractApBiz(Context mContext) {
		super(mContext);
		initAp(mContext);
	}

    public AbstractApBiz(Context mContext,int bindType) {
        super(mContext,bindType);
        initAp(mContext);
    }

	private void initAp(Context mContext) {
		wifiTools = new WiFiTools(mContext);
		wifiTools.setFilter("LSConfigure_");
		wifiTools.setApCallBack(this);
		wifiTools.setMainSsid(Utils.getSSid(mContext));
		// init() runs last, after the filter, callback and main SSID are in place.
		wifiTools.init();
	}

	@Override
	public void connect(String mac) {
	}
}
