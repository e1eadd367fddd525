/*
 * Process-wide holder that forwards requests for Wi-Fi, BLE and HTTP callbacks to a delegate
 * IBindManager installed with setBindManager. The delegate must be set before any callback getter
 * is called; until then each getter throws. The bind model is cached when the delegate is
 * installed, not read from it on each call.
 */
package com.calsalio.common.bind.logic.maneger.impl;

import com.calsalio.common.bind.logic.IHttpCallBack;
import com.calsalio.common.bind.logic.ble.IBleCallBack;
import com.calsalio.common.bind.logic.maneger.IBindManager;
import com.calsalio.common.bind.logic.model.BindNeedModel;
import com.calsalio.common.bind.logic.wifi.IWiFiCallBack;

public class BindManager implements IBindManager {

    private IBindManager iBindManager;
    private static BindManager instance = null;
    private BindNeedModel serverInfoModel;

    /**
     * Creates the single instance lazily on the first call, with no locking.
     */
    public static BindManager getInstance() {
        if (instance == null) {
            instance = new BindManager();
        }
        return instance;
    }

    public IBindManager getiBindManager() {
        return iBindManager;
    }

    public void setServerInfoModel(BindNeedModel serverInfoModel) {
        this.serverInfoModel = serverInfoModel;
    }

    /**
     * Reads the delegate's model at once, so a null delegate fails here. setServerInfoModel can
     * later replace the cached model without changing the delegate.
     */
    public void setBindManager(IBindManager iBindManager) {
        this.iBindManager = iBindManager;
        setServerInfoModel(iBindManager.getBindModel());
    }

    @Override
    public IWiFiCallBack<String, Object> getWifiCallBack() throws Exception {
        if (iBindManager == null) {
            throw new Exception("iWifiBindManager is null");
        }
        return iBindManager.getWifiCallBack();
    }

    @Override
    public IBleCallBack getBleCallBack() throws Exception {
        if (iBindManager == null) {
            throw new Exception("iWifiBindManager is null");
        }
        return iBindManager.getBleCallBack();
    }

    @Override
    public IHttpCallBack getHttpCallBack() throws Exception {
        if (iBindManager == null) {
            throw new Exception("iWifiBindManager is null");
        }
        return iBindManager.getHttpCallBack();
    }

    @Override
    public BindNeedModel getBindModel() {
        return serverInfoModel;
    }

}
