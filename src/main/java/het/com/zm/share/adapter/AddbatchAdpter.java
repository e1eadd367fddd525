/*
 * Binds each shareable device into a selectable row showing its icon, name and MAC address, with a
 * check mark drawn from the item's select flag. Tapping the mark only reports the row position to
 * the callback, and is ignored when no callback is set. The adapter never changes the flag itself,
 * so the caller must toggle it and refresh the list.
 */
package het.com.zm.share.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.common.callback.ICallback;

import het.com.zm.R;
import het.com.zm.adapter.BaseUniversalAdapter;
import het.com.zm.share.model.ShareDeviceModel;
import het.com.zm.widget.ViewHolder;

import java.util.List;

public class AddbatchAdpter extends BaseUniversalAdapter<ShareDeviceModel>{

	public AddbatchAdpter(Context mContext, List<ShareDeviceModel> mList, int layoutId) {
		super(mContext, mList, layoutId);
	}
	@Override
	public void convert(ViewHolder helper, ShareDeviceModel item, int position) {
		SimpleDraweeView deviceIcon = helper.getView(R.id.device_avter);
		TextView nameTv = helper.getView(R.id.nameTv);
		TextView macTv = helper.getView(R.id.macTv);
		ImageView radioFlagIv = helper.getView(R.id.radioFlagIv);
		// Every item must carry a device model, since each field read here goes through
		// getDeviceModel without a null check.
		if (!TextUtils.isEmpty(item.getDeviceModel().getProductIcon())) {
			deviceIcon.setImageURI(Uri.parse(item.getDeviceModel().getProductIcon()));
			}else {
				deviceIcon.setImageURI(Uri.parse("res:///" + R.mipmap.default_device));
			}
		if (!TextUtils.isEmpty(item.getDeviceModel().getDeviceName())) {
			nameTv.setText(item.getDeviceModel().getDeviceName());
		}
		if (!TextUtils.isEmpty(item.getDeviceModel().getMacAddress())) {
			macTv.setText("mac :"+item.getDeviceModel().getMacAddress());
		}
		// The checked or unchecked icon is set on every bind, so a reused row view always matches
		// its own item's select flag.
		if (item.isSelect()) {
			radioFlagIv.setImageResource(R.mipmap.icon_gouxuan);
		}else {
			radioFlagIv.setImageResource(R.mipmap.icon_weigouxuan);
		}
		radioFlagIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener!=null) {
				listener.onSuccess("",position);
				}
			}
		});
	}
	private ICallback<String> listener;

	public void setActionCallback(ICallback<String> listener) {
		this.listener = listener;
	}
}
