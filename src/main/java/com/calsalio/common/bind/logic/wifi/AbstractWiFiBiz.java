/*
 * Base for Wi-Fi binding logic. It passes the context and bind type to BaseBiz and gives scan and
 * connect empty bodies, so subclasses override only what they use.
 */
package com.calsalio.common.bind.logic.wifi;

import android.content.Context;

import com.calsalio.common.bind.logic.BaseBiz;
import com.calsalio.common.bind.logic.model.DeviceModel;

import java.util.List;

public abstract class AbstractWiFiBiz extends BaseBiz {
    public AbstractWiFiBiz(Context mContext, int bindType) {
        super(mContext, bindType);

    }

    @Override
    public void scan(List<DeviceModel> dataList, String type) {

    }

    @Override
    public void connect(String mac) {

    }


}
