/*
 * Contract for driving Wi-Fi binding. It is initialised with a bind type, scans with results
 * reported to an OnScanListener, and keeps a selection that accepts devices of type T but returns
 * them as a set of strings. bind reports progress and results to an OnBindListener typed by E.
 * onComplete and onQrScanRespose receive event IDs with a device model or an untyped response.
 */
package com.calsalio.common.bind.logic.wifi;

import com.calsalio.common.bind.logic.model.DeviceModel;

import java.util.Set;

public interface IWiFiCallBack<T, E> {
    public void init(int bindtype);

    public void scan() throws Exception;

    public void bind() throws Exception;

    public void release() throws Exception;

    public void reloadBindData() throws Exception;

    public void stopBind() throws Exception;

    public Set<String> getSelectSet() throws Exception;

    public void addSelect(T device) throws Exception;

    public void deleteSelect(T device) throws Exception;

    public void stopScan() throws Exception;

    public void setOnScanListener(OnScanListener devices) throws Exception;

    public void setOnBindListener(OnBindListener<E> devices) throws Exception;

    public void setRouterPassword(String pwd) throws Exception;

    public void setBindType(int bindType);

    public void onComplete(int eventId, DeviceModel deviceModel);

    public void onQrScanRespose(int eventId, Object reponse);
}
