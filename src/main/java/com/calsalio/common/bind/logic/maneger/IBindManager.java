/*
 * Contract for supplying the Wi-Fi, BLE and HTTP callback objects used during binding, along with
 * the BindNeedModel. BindManager forwards these calls to an instance set on it.
 */
package com.calsalio.common.bind.logic.maneger;

import com.calsalio.common.bind.logic.IHttpCallBack;
import com.calsalio.common.bind.logic.ble.IBleCallBack;
import com.calsalio.common.bind.logic.model.BindNeedModel;
import com.calsalio.common.bind.logic.wifi.IWiFiCallBack;

public interface IBindManager<T,E> {
    public IWiFiCallBack<T,E> getWifiCallBack() throws Exception;
    public IBleCallBack<E> getBleCallBack() throws Exception;
    public IHttpCallBack getHttpCallBack() throws Exception;
    public BindNeedModel getBindModel();

}
