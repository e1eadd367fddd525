/*
 * Binds each user a device is shared with into a row showing an avatar, a share-to name line and
 * the share date, plus a right part of fixed width. Taps on the right part go to the listener set
 * by setOnRightItemClickListener with the view and row position. Those taps are ignored when no
 * listener is set.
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
import het.com.zm.share.model.DeviceUserModel;
import het.com.zm.widget.ViewHolder;

import java.text.ParseException;
import java.util.List;

public class ShareDeviceAdpter extends BaseUniversalAdapter<DeviceUserModel> {
	/**
	 * Pixel width applied to each row's right part on every bind.
	 */
	private int mRightWidth;
	public ShareDeviceAdpter(Context mContext, List<DeviceUserModel> mList, int layoutId,int mRightWidth) {
		super(mContext, mList, layoutId);
		this.mRightWidth=mRightWidth;
	}

	@Override
	public void convert(ViewHolder helper, DeviceUserModel item, final int position ) {
		SimpleDraweeView PhotoIv = helper.getView(R.id.PhotoIv);
		if (item.getAvatar() != null && !item.getAvatar().isEmpty()) {
			PhotoIv.setImageURI(Uri.parse(item.getAvatar()));
		}else {
			PhotoIv.setImageURI(Uri.parse("res:///" + R.drawable.default_avatar));
		}
		TextView nameTv = helper.getView(R.id.nameTv);
		TextView telTv= helper.getView(R.id.telTv);
		nameTv.setText("分享给"+item.getUserName());
		// The date starts as null, so a parse failure leaves it null; TextUtils.isEmpty then
		// treats it as empty and the date line is not written.
		String date= null;
		try {
			date = TimeUtils.getUserZoneString(item.getAuthTime(),"yyyy-MM-dd", null);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(date)) {
			telTv.setText("于"+date+"分享");
		}

		RelativeLayout item_right = helper.getView(R.id.item_right);
		RelativeLayout item_left = helper.getView(R.id.item_left);
		// The left part fills the row while the right part gets mRightWidth, and both are reset on
		// each bind so reused views keep these sizes.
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

	/**
	 * Replaces any earlier listener, and passing null turns right-part taps off.
	 */
	public void setOnRightItemClickListener(onRightItemClickListener listener){
		mListener = listener;
	}

}
