/*
 * Adapts the BLE scanner and device classes to the IBleCallBack interface used by the bind flow.
 * init reports the adapter state, and scan forwards each found device and then the final list to
 * the listener as BelDetailBean objects. connect opens a link to the listener's current device,
 * and release closes the last link opened. The connected device is kept in a field, so release
 * must run on the same instance that connected.
 */
package com.calsalio.bindlibrary.biz.bind.ble;

import com.calsalio.ble.HetBleSupporter;
import com.calsalio.ble2.ble.BleDevice;
import com.calsalio.ble2.ble.BleModel;
import com.calsalio.ble2.ble.commom.IBleConnectListener;
import com.calsalio.ble2.ble.commom.IBleScanListener;
import com.calsalio.ble2.ble.helper.BleScannerHelper;
import com.calsalio.common.bind.logic.ble.IBleCallBack;
import com.calsalio.common.bind.logic.ble.extral.callback.ICallBackExtral;
import com.calsalio.common.bind.logic.ble.extral.model.BelDetailBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 蓝牙相关接口回调
 */
public class BleCallBackImpl implements IBleCallBack<Object> {

    @Override
    public int init() throws Exception {

        // Returns 0 when BLE is supported and enabled, 1 when it is supported but switched off,
        // and 2 when the device has no BLE support.
        if (HetBleSupporter.supporter().isSupportBle()) {
            if (HetBleSupporter.supporter().isBleEnable()) {
                return 0;
            } else {
                return 1;
            }
        }
        return 2;
    }

    @Override
    public void scan(int timeOut, final ICallBackExtral<Object> listener) throws Exception {
        BleScannerHelper.helper().startScan(new IBleScanListener() {
            @Override
            public boolean onFound(BleModel ble) {
                // A null model is skipped and false goes back to the scanner; otherwise the
                // listener's doWork result is returned.
                if (ble == null) return false;

                BelDetailBean detailbean = new BelDetailBean().parse(ble.getDev(), ble.getSignal());
                return listener.doWork(detailbean);
            }

            @Override
            public void onFinnish(List<BleModel> bles) {
                // A null list reports failure code 0 with the SCAN tag. A non-null list, even an
                // empty one, reports success after dropping null entries and entries with no
                // device.
                if (bles != null && bles.size() >= 0) {
                    List<BelDetailBean> bleBeans = new ArrayList<>();
                    for (BleModel item:
                    bles){
                        if(item==null||item.getDev()==null)continue;
                        bleBeans.add(new BelDetailBean().parse(item.getDev(),item.getSignal()));
                    }
                    listener.onSuccess(bleBeans, ICallBackExtral.SCAN);
                } else {
                    listener.onFailure(0, null, ICallBackExtral.SCAN);
                }
            }
        }, timeOut);
    }

    private BleDevice bleDevice;
    @Override
    public void connect(final ICallBackExtral<Object> listener) throws Exception {
        // Only a BelDetailBean counts as a device; null or any other type fails at once with the
        // CONNECT tag.
        Object obj = listener.getCurrentDevice();
        final BelDetailBean bleBean;
        if (obj != null && obj instanceof BelDetailBean) {
            bleBean = (BelDetailBean) obj;
            BleModel ble = new BleModel(bleBean.getDev(), bleBean.getSignal());
             // Stored so release can disconnect it; a second connect replaces the reference to the
             // first device.
             bleDevice = new BleDevice(ble);
            bleDevice.connect(new IBleConnectListener() {
                @Override
                public void onConnectSuc() {
                    listener.onSuccess(bleBean, ICallBackExtral.CONNECT);
                }

                @Override
                public void onConnectFail() {
                    listener.onFailure(0, null, ICallBackExtral.CONNECT);
                }

                @Override
                public void onDisConnect() {
                }
            });
        } else {
            listener.onFailure(0, null, ICallBackExtral.CONNECT);
        }
    }

    @Override
    public void addSelect(Object bean) throws Exception {

    }

    @Override
    public void deleteSelect(Object bean) throws Exception {

    }

    @Override
    public Set<String> getSelectSet() throws Exception {
        return null;
    }

    @Override
    public void bind() throws Exception {
    }

    @Override
    public void release() throws Exception {
        if(bleDevice!=null){
            bleDevice.disConnect();
        }
    }
}
