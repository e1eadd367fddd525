/*
 * Fills one row of the scan-result list from a DeviceModel: an icon loaded from a network URL, the
 * device name, the MAC address and a checkbox set from the item's checked flag.
 */
package com.calsalio.bindlibrary.adpter;

import android.content.Context;
import android.view.View;

import com.calsalio.bindlibrary.R;
import com.calsalio.common.bind.logic.model.DeviceModel;

import java.util.List;

public class BindDeviceScanAdapter extends CommonAdapter<DeviceModel> {

    public BindDeviceScanAdapter(Context context, List<DeviceModel> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }


    @Override
    public void convert(MyViewHolder helper, final DeviceModel item) {
        // Module type 2 hides the MAC row; any other type shows it, also in a recycled row.
        if (item.getModuleType() == 2) {
            helper.setVisibility(R.id.tv_device_mac, View.GONE);
        } else {
            helper.setVisibility(R.id.tv_device_mac, View.VISIBLE);
        }
        // The URL may be null, either from the model itself or because getIconUrl returns null for
        // a null model.
        helper.setNetWorkImageiew(R.id.iv_wifi_name_e, getIconUrl(item));


        helper.setText(R.id.tv_device_name, item.getDeviceName());

        helper.setText(R.id.tv_device_mac, item.getDeviceMac());

        // The checkbox state is set from isbCheck on every bind, so a recycled row takes the
        // current item's state.
        helper.setCheckable(R.id.select_device, item.isbCheck());
    }




    private String getIconUrl(DeviceModel dModel) {
        String iconUrl = null;
        if (dModel != null) {
            iconUrl = dModel.getDeviceIcon();
        }
        return iconUrl;
    }

}
