/*
 * Forwards the Wi-Fi binding interface to a delegate that WiFiBindManager.builder creates for the
 * bind type. init(type) must run first. Until then iWiFiCallBack is null, every forwarding call
 * does nothing, and getSelectSet returns null. Subclasses supply onStartConfig, and bindNeedModel
 * is kept here.
 */
package com.calsalio.common.bind.logic;

import android.content.Context;

import com.calsalio.common.bind.logic.model.BindNeedModel;
import com.calsalio.common.bind.logic.wifi.IWiFiCallBack;
import com.calsalio.common.bind.logic.wifi.OnBindListener;
import com.calsalio.common.bind.logic.wifi.OnScanListener;
import com.brivirix.factory.WiFiBindManager;

import java.util.Set;

public abstract class BaseWiFiImpl<T, E> implements IWiFiCallBack<T, E> {

    private IWiFiCallBack iWiFiCallBack;
    protected Context mContext;

    /**
     * 绑定的类型
     */
    protected int type;

    /**
     * wifi绑定需要的数据
     */
    protected BindNeedModel bindNeedModel;

    public abstract void onStartConfig(Object object);

    public BaseWiFiImpl(Context context) {
        this.mContext = context;
    }

    /**
     * Only records the type. The delegate is built by init, so calling this alone leaves every
     * forwarding call doing nothing.
     */
    @Override
    public void setBindType(int type) {
        this.type = type;
    }

    @Override
    public void init(int type) {
        this.type = type;
        // Each call builds a fresh delegate for the given type and replaces the previous
        // reference.
        iWiFiCallBack = WiFiBindManager.builder(this.type, mContext);
    }

    @Override
    public void reloadBindData() throws Exception {
        if (iWiFiCallBack != null){
            iWiFiCallBack.reloadBindData();
        }
    }

    @Override
    public void setRouterPassword(String password) throws Exception{
        if (iWiFiCallBack != null){
            iWiFiCallBack.setRouterPassword(password);
        }
    }

    @Override
    public void setOnScanListener(OnScanListener onScanListener) throws Exception {
        if (iWiFiCallBack != null){
            iWiFiCallBack.setOnScanListener(onScanListener);
        }
    }

    @Override
    public void scan() throws Exception {
        if (iWiFiCallBack != null){
            iWiFiCallBack.scan();
        }
    }

    @Override
    public void stopScan() throws Exception {
        if (iWiFiCallBack != null){
            iWiFiCallBack.stopScan();
        }
    }

    @Override
    public void addSelect(T entity) throws Exception {
        if (iWiFiCallBack != null){
            iWiFiCallBack.addSelect(entity);
        }
    }

    @Override
    public void deleteSelect(T entity) throws Exception {
        if (iWiFiCallBack != null){
            iWiFiCallBack.deleteSelect(entity);
        }
    }

    @Override
    public Set<String> getSelectSet() throws Exception {
        if (iWiFiCallBack != null){
            return iWiFiCallBack.getSelectSet();
        }
        return null;
    }

    @Override
    public void setOnBindListener(OnBindListener<E> onBindListener) throws Exception {
        if (iWiFiCallBack != null){
            iWiFiCallBack.setOnBindListener(onBindListener);
        }
    }

    @Override
    public void bind() throws Exception {
        if (iWiFiCallBack != null){
            iWiFiCallBack.bind();
        }
    }

    @Override
    public void stopBind() throws Exception {
        if (iWiFiCallBack != null){
            // Stops the scan as well as the bind, so stopBind ends both phases.
            iWiFiCallBack.stopScan();
            iWiFiCallBack.stopBind();
        }
    }

    @Override
    public void release() throws Exception {
        if (iWiFiCallBack != null){
            // Runs stopBind first, so scan and bind are both stopped before the delegate frees its
            // resources.
            stopBind();
            iWiFiCallBack.release();
        }
    }

    public BindNeedModel getBindNeedModel() {
        if (iWiFiCallBack != null){
        }

        return bindNeedModel;
    }

    public void setBindNeedModel(BindNeedModel bindNeedModel) {
        if (iWiFiCallBack != null){
        }
        this.bindNeedModel = bindNeedModel;
    }
}
