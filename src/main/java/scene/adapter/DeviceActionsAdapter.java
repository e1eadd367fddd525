/*
 * Binds each SceneDeviceModel into a row laid out by CommonAdapter, putting the device name in
 * R.id.name and the room name in R.id.tv_right.
 */
package scene.adapter;

import android.content.Context;

import com.calsalio.bindlibrary.adpter.MyViewHolder;
import com.calsalio.device.R;

import java.util.List;

import scene.model.custom.SceneDeviceModel;
import scene.utils.StringUtil;

public class DeviceActionsAdapter extends CommonAdapter<SceneDeviceModel> {

    public MyViewHolder mHolder;
    public DeviceActionsAdapter(Context context, List<SceneDeviceModel> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }


    @Override
    public void convert(final MyViewHolder helper, final SceneDeviceModel item) {

        if (helper != null) {
            mHolder = helper;
        }
        helper.setText(R.id.name, item.getDeviceName());

        // A null or empty room name writes an empty string, so a reused row shows no earlier room.
        if (!StringUtil.isNullOrEmpty(item.getRoomName())) {
            helper.setText(R.id.tv_right, item.getRoomName());
        } else {
            helper.setText(R.id.tv_right, "");
        }
    }
}
