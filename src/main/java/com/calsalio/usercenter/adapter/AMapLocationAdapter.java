/*
 * No-op AMapLocationListener, so a subclass overrides onLocationChanged only when it needs
 * location fixes.
 */
package com.calsalio.usercenter.adapter;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

/**
 * 定位监听的空实现，子类只需重写关心的回调
 */
public class AMapLocationAdapter implements AMapLocationListener {

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
    }
}
