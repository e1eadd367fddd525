/*
 * Lists devices as rows with a check icon marking one selected device, matched by MAC address. The
 * selection lives in mDeviceModel and starts from the constructor argument. It falls back to the
 * first row when that argument is null or its MAC is not in the list. Tapping a row's icon makes
 * that row the selection, redraws the list and reports the choice through SelectItem.
 */
package het.com.zm.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.device.model.DeviceModel;

import het.com.zm.R;
import het.com.zm.widget.ViewHolder;

import java.util.List;

public class DeviceListAdapter extends BaseUniversalAdapter<DeviceModel> {


    private DeviceModel mDeviceModel;
    private SelectItem mSelectItem;
    /**
     * Holds the list object passed to the constructor; convert and the click handler both index
     * into it.
     */
    protected List<DeviceModel> mDatas;

    public DeviceListAdapter(Context context, List<DeviceModel> mDatas, int itemLayoutId, DeviceModel deviceModel, SelectItem selectItem) {
        super(context, mDatas, itemLayoutId);
        this.mDatas = mDatas;
        this.mDeviceModel = deviceModel;
        mSelectItem = selectItem;
    }

    @Override
    public void convert(ViewHolder helper, final DeviceModel deviceModel,final  int position) {

        TextView tv_device_name = helper.getView(R.id.tv_device_name);
        TextView tv_device_mac = helper.getView(R.id.tv_device_mac);
        ImageView iv_right = helper.getView(R.id.iv_right);
        int i;
        if (mDeviceModel != null) {
            // The loop has an empty body: it advances i until a row's MAC equals the selected MAC,
            // or until i reaches the size. With rows A, B, C and B selected, it stops at i=1. With
            // D selected, i ends at 3, which equals the size, so the selection falls back to row
            // 0. Falling back to row 0 needs at least one row.
            for (i = 0; i < mDatas.size() && !mDatas.get(i).getMacAddress().equals(mDeviceModel.getMacAddress()); i++) ;
            if (i == mDatas.size()) {
                mDeviceModel = mDatas.get(0);
            }
        } else {
            mDeviceModel = mDatas.get(0);
        }

        // This runs after the fallback above, so mDeviceModel is non-null here and exactly the
        // rows sharing its MAC get the gou icon.
        if (mDeviceModel.getMacAddress().equals(deviceModel.getMacAddress()))//当前选中的
            iv_right.setImageResource(R.mipmap.gou);
        else
            iv_right.setImageResource(R.mipmap.gouxuan);

        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured as final in this convert call, so a tap selects the row
                // this view was bound to. notifyDataSetChanged makes the adapter rebind its rows,
                // which moves the check icon before the callback fires.
                mDeviceModel = mDatas.get(position);
                notifyDataSetChanged();
                mSelectItem.onSelectItem(mDeviceModel);
            }
        });

        SimpleDraweeView iv_product_face = helper.getView(R.id.iv_product_face);
        if (!StringUtils.isNull(deviceModel.getProductIcon()))
            iv_product_face.setImageURI(Uri.parse(deviceModel.getProductIcon()));
        if (!StringUtils.isNull(deviceModel.getDeviceName()))
            tv_device_name.setText(deviceModel.getDeviceName());
        if (!StringUtils.isNull(deviceModel.getMacAddress()))
            tv_device_mac.setText("识别码: " + deviceModel.getMacAddress());
    }

    /**
     * Receives the newly selected device after each icon tap.
     */
    public interface SelectItem {
        void onSelectItem(DeviceModel deviceModel);
    }
}
