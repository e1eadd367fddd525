/*
 * Binds each searched user into a list row showing name, phone and avatar, plus a share button
 * whose look and click behaviour follow the item's share state. Only state 1 makes the button
 * active. Its tap passes an empty string and the row position to the callback stored by
 * setActionCallback, so the caller decides what to do with that user.
 */
package het.com.zm.share.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.common.callback.ICallback;

import het.com.zm.R;
import het.com.zm.adapter.BaseUniversalAdapter;
import het.com.zm.share.model.SearchUserModel;
import het.com.zm.widget.ViewHolder;

import java.util.List;

public class AddSharedevice extends BaseUniversalAdapter<SearchUserModel>{

	public AddSharedevice(Context mContext, List<SearchUserModel> mList, int layoutId) {
		super(mContext, mList, layoutId);
	}
	@Override
	public void convert(ViewHolder helper, SearchUserModel item, int position) {
		TextView nameTv = helper.getView(R.id.nameTv);
		TextView telTv = helper.getView(R.id.telTv);
		SimpleDraweeView PhotoIv = helper.getView(R.id.PhotoIv);
		if (item.getPhone() != null) {
			telTv.setText(item.getPhone());
		}
		nameTv.setText(item.getUserName());
		if (item.getAvatar() != null && !item.getAvatar().isEmpty()) {
			PhotoIv.setImageURI(Uri.parse(item.getAvatar()));
		}else {
			PhotoIv.setImageURI(Uri.parse("res:///" + R.drawable.default_avatar));
		}

		TextView share = helper.getView(R.id.share);
		// State 1 draws a green, padded button with white text, while states 2 and 3 show grey
		// invited or shared labels on a white background.
		if (item.getShare()==1) {
			share.setText("分享");
			share.setTextColor(Color.WHITE);
			share.setPadding(30, 10, 30, 10);
			share.setBackgroundResource(R.drawable.green_cir_tx);
			share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// No null check here, so setActionCallback must be called before a state-1 button
					// is tapped.
					listener.onSuccess("",position);
				}
			});
		}else if (item.getShare()==2) {
			share.setBackgroundResource(R.color.white);
			share.setText("已邀请");
			share.setTextColor(0xFFC2C2C2);
			// An empty listener replaces any state-1 listener left on a reused row view, so
			// tapping an invited or shared label does nothing.
			share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}else if (item.getShare()==3) {
			share.setBackgroundResource(R.color.white);
			share.setText("已分享");
			share.setTextColor(0xFFC2C2C2);
			share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});		}

	}
	private ICallback<String> listener;

	/**
	 * The callback receives an empty string and the row position.
	 */
	public void setActionCallback(ICallback<String> listener) {
		this.listener = listener;
	}
}
