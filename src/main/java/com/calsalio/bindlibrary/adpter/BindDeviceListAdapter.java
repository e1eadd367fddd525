/*
 * Binds one DeviceInfoModel into a device list row, showing a display name and the subtype name as
 * the serial line.
 */
package com.calsalio.bindlibrary.adpter;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.bindlibrary.R;
import com.calsalio.bindlibrary.model.DeviceInfoModel;

import java.util.List;

public class BindDeviceListAdapter extends CommonAdapter<DeviceInfoModel> {

    public BindDeviceListAdapter(Context context, List<DeviceInfoModel> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(MyViewHolder helper, DeviceInfoModel di) {
        // The product code is preferred, and an empty one falls back to the subtype name. The code
        // "CC-1001" in any letter case is also replaced: productCode "cc-1001" with subtype "A"
        // shows "A", while productCode "X2" shows "X2".
        String s_name = TextUtils.isEmpty(di.getProductCode()) ? di.getDeviceSubtypeName() : di.getProductCode();
        if(s_name.equalsIgnoreCase("CC-1001"))
        {
            s_name=di.getDeviceSubtypeName();
        }
        //设置产品名字
        helper.setText(R.id.device_name, s_name);
        //设置序列号
        helper.setText(R.id.device_seri_id, di.getDeviceSubtypeName());
    }


}
