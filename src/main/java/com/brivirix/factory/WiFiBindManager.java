/*
 * Picks a vendor Wi-Fi binder and gives it a base: builder turns a Const style code into a
 * subclass, and every IWiFiCallBack method here is empty, with getSelectSet returning null.
 * Subclasses override only the steps their vendor library supports, and they call super first.
 * Most of them wrap a vendor manager that their constructor creates. A caller sets the router
 * password, then calls scan to start the vendor configuration and stopScan to end it. Nothing here
 * enforces that order.
 */
package com.brivirix.factory;

import android.content.Context;

import com.calsalio.common.bind.logic.model.DeviceModel;
import com.calsalio.common.bind.logic.wifi.IWiFiCallBack;
import com.calsalio.common.bind.logic.wifi.OnBindListener;
import com.calsalio.common.bind.logic.wifi.OnScanListener;
import com.brivirix.factory.impl.EasyLinkWiFiImpl;
import com.brivirix.factory.impl.ElianWifiImpl;
import com.brivirix.factory.impl.EsptouchWiFiImpl;
import com.brivirix.factory.impl.HettWiFiImpl;
import com.brivirix.factory.impl.HiflyinManager;
import com.brivirix.factory.impl.MarvellWiFiImpl;
import com.brivirix.factory.impl.SmartConfigWifiImpl;
import com.brivirix.factory.impl.SmartLinkWifiImpl;
import com.brivirix.factory.impl.TiConfigWifiImpl;
import com.brivirix.factory.impl.XlwWiFiImpl;

import java.util.Set;

public abstract class WiFiBindManager implements IWiFiCallBack<String, Object> {
    private Context mContext;

    public WiFiBindManager(Context context) {
        this.mContext = context;
    }

    /**
     * 不同厂商调用工厂 映射接口 方法
     *
     * @param type 厂家标志
     */
    public static IWiFiCallBack builder(int type, Context context) {
        // Codes are tested in turn, so BLE (1), AP (9) and any unknown value all fall through to
        // the last else.
        if (type == Const.ACCESS_ROUTER_STYLE_TI) {
            return new TiConfigWifiImpl(context);
        } else if (type == Const.ACCESS_ROUTER_STYLE_SMARTLINK) {
            return new SmartLinkWifiImpl(context);
        } else if (type == Const.ACCESS_ROUTER_STYLE_REALTEK) {
            return new SmartConfigWifiImpl(context);
        } else if (type == Const.ACCESS_ROUTER_STYLE_ELIAN) {
            return new ElianWifiImpl(context);
        } else if (type == Const.ACCESS_ROUTER_STYLE_XLW) {
            return new XlwWiFiImpl(context);
        } else if (type == Const.ACCESS_ROUTER_STYLE_SOLLERIX_V7) {
            // SOLLERIX_V7 (11) is served by HiflyinManager.
            return new HiflyinManager(context);
        } else if (type == Const.ACCESS_ROUTER_STYLE_ESPTOUCH) {
            return new EsptouchWiFiImpl(context);
        } else if (type == Const.ACCESS_ROUTER_STYLE_MARVELL) {
            return new MarvellWiFiImpl(context);
        } else if (type == Const.ACCESS_ROUTER_STYLE_EASYLINK) {
            return new EasyLinkWiFiImpl(context);
        } else if (type == Const.ACCESS_ROUTER_STYLE_HETT) {
            return new HettWiFiImpl(context);
        } else {
            return new SmartLinkWifiImpl(context);
        }
    }

    /**
     * Each override below is a no-op, so a subclass that skips a step does nothing for that step.
     */
    @Override
    public void reloadBindData() throws Exception {

    }

    @Override
    public void setRouterPassword(String password) throws Exception {

    }

    @Override
    public void init(int bindType) {

    }

    @Override
    public void setOnScanListener(OnScanListener onScanListener) throws Exception {

    }

    @Override
    public void scan() throws Exception {

    }

    @Override
    public void stopScan() throws Exception {

    }

    @Override
    public void addSelect(String deviceId) throws Exception {

    }

    @Override
    public void deleteSelect(String deviceId) throws Exception {

    }

    @Override
    public Set<String> getSelectSet() throws Exception {
        // Returns null rather than an empty set, and no subclass here overrides it.
        return null;
    }

    @Override
    public void setOnBindListener(OnBindListener<Object> onBindListener) throws Exception {

    }

    /**
     * No subclass here overrides bind; their vendor work starts in scan instead.
     */
    @Override
    public void bind() throws Exception {

    }

    /**
     * Among the subclasses here, only SmartConfigWifiImpl overrides stopBind.
     */
    @Override
    public void stopBind() throws Exception {

    }

    /**
     * EasyLinkWiFiImpl, SmartConfigWifiImpl and HiflyinManager override release; the others keep
     * this no-op.
     */
    @Override
    public void release() throws Exception {

    }

    @Override
    public void setBindType(int type) {

    }

    @Override
    public void onQrScanRespose(int code, Object data) {

    }

    @Override
    public void onComplete(int method, DeviceModel deviceModel) {

    }
}
