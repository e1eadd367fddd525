/*
 * Base for BLE bind logic that passes the context and optional bind type to BaseBiz and ignores
 * any router password it is given.
 */
package com.calsalio.common.bind.logic.ble;

import android.content.Context;

import com.calsalio.common.bind.logic.BaseBiz;

/**
 * ble设备绑定
 *
 */
public abstract class AbstractBleBiz extends BaseBiz {

    public AbstractBleBiz(Context mContext) {
        super(mContext);
    }

    public AbstractBleBiz(Context ctx, int bindType) {
        super(ctx, bindType);
    }


    @Override
    public void setRouterPassword(String routerPassword) {

    }



}
