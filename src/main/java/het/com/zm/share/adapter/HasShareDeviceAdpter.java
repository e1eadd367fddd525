/*
 * Binds each device the user has shared out into a row of two parts. The left part holds the icon,
 * a name-plus-MAC line and the sharing date, and the right part takes its width from the
 * constructor. A tap on the right part passes the view and row position to the listener set by
 * setOnRightItemClickListener, and with no listener the tap is ignored.
 */
package het.com.zm.share.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.common.utils.TimeUtils;

import het.com.zm.R;
import het.com.zm.adapter.BaseUniversalAdapter;
import het.com.zm.share.model.HasShareModel;
import het.com.zm.widget.ViewHolder;

import java.text.ParseException;
import java.util.List;

public class HasShareDeviceAdpter extends BaseUniversalAdapter<HasShareModel> {
	public HasShareDeviceAdpter(Context mContext, List<HasShareModel> mDatas, int itemLayoutId,int mRightWidth) {
		super(mContext, mDatas, itemLayoutId);
		this.mRightWidth=mRightWidth;
	}
	/**
	 * Width in pixels given to the right part of every row, since layout params take pixel sizes.
	 */
	private int mRightWidth;
	@Override
	public void convert(ViewHolder helper, HasShareModel item, final int position) {
		SimpleDraweeView PhotoIv = helper.getView(R.id.PhotoIv);
		TextView nameTv = helper.getView(R.id.nameTv);
		TextView Time = helper.getView(R.id.Time);
		String dataTimeString ="";
		String Name ="";
		// The sharing sentence is built only when an auth time exists; otherwise the time view is
		// set to an empty string.
		if (!TextUtils.isEmpty(item.getHasShareDeviceModel().getAuthTime())) {
			try {
				dataTimeString = TimeUtils.getUserZoneString(item.getHasShareDeviceModel().getAuthTime(),"yyyy-MM-dd", null);
				dataTimeString="于"+dataTimeString+"对外分享";
			} catch (ParseException e) {
				// On a parse failure dataTimeString stays empty, so the row shows no sharing
				// sentence rather than one with no date inside.
				e.printStackTrace();
			}
		}
		Time.setText(dataTimeString);
		if (!TextUtils.isEmpty(item.getHasShareDeviceModel().getDeviceIcon())) {
			PhotoIv.setImageURI(Uri.parse(item.getHasShareDeviceModel().getDeviceIcon()));
		}else {
			PhotoIv.setImageURI(Uri.parse("res:///" + R.drawable.default_device_icon));
		}
		if (!TextUtils.isEmpty(item.getHasShareDeviceModel().getDeviceName())) {
			Name = item.getHasShareDeviceModel().getDeviceName();
		}
		// Name and MAC join into one line, e.g. name Lamp and MAC AA:BB give "Lamp mac: AA:BB";
		// with no name the line starts with " mac:".
		if (!TextUtils.isEmpty(item.getHasShareDeviceModel().getMacAddress())) {
			Name =Name+" mac: " +item.getHasShareDeviceModel().getMacAddress();
		}
		nameTv.setText(Name);

		RelativeLayout item_right = helper.getView(R.id.item_right);
		RelativeLayout item_left = helper.getView(R.id.item_left);
		// Layout params are rebuilt on every bind so the left part fills the row and the right
		// part keeps the fixed width, even on reused views.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		item_left.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth, ViewGroup.LayoutParams.MATCH_PARENT);
		item_right.setLayoutParams(lp2);

		item_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mListener!=null){
					mListener.onRightItemClick(v,position);
				}

			}
		});
	}
	// 提供点击事件的监听
	private onRightItemClickListener mListener = null;

	public interface onRightItemClickListener{
		void onRightItemClick(View view, int position);
	}

	public void setOnRightItemClickListener(onRightItemClickListener listener){
		mListener = listener;
	}
}
