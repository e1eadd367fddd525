/*
 * Shows the signed-in user's devices that pass a fixed type, subtype and share filter, and lets
 * the user tick several of them. Tapping a row toggles its select flag through the adapter
 * callback. The add button joins the selected device ids with commas, opens the add-share screen
 * with them and closes this one. The adapter holds the same deviceList instance, so the list is
 * changed in place and each change is followed by notifyDataSetChanged.
 */
package het.com.zm.share.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.model.DeviceModel;

import het.com.zm.R;
import het.com.zm.base.BaseActivity;
import het.com.zm.share.adapter.AddbatchAdpter;
import het.com.zm.share.model.ShareDeviceModel;
import het.com.zm.widget.EmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择要分享的设备界面
 */
public class AddbatchActivity extends BaseActivity implements View.OnClickListener {

	private ListView shareDevice;
	private EmptyView mEmptyView;
	private AddbatchAdpter mAddbatchAdpter;
	/**
	 * Shared with the adapter; only ever cleared and refilled, so the adapter keeps reading the
	 * same list object.
	 */
	private List<ShareDeviceModel> deviceList = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addbatch);
		initView();
	}

	protected void initView() {
		CommonTopBar mCommonTopBar = (CommonTopBar) findViewById(R.id.commonTopBar);
		mCommonTopBar.setUpNavigateMode();
		mCommonTopBar.setTitle("选择分享设备");
		setHeaderStyle(mCommonTopBar, true);

		mEmptyView = (EmptyView) findViewById(R.id.empty_view);
		mEmptyView.buttonClick(this, "initData");
		shareDevice = (ListView) findViewById(R.id.shareDevice);
		mEmptyView.bindView(shareDevice);
		TextView set_add = (TextView) findViewById(R.id.set_add);
		set_add.setOnClickListener(this);
		mAddbatchAdpter = new AddbatchAdpter(this, deviceList,
				R.layout.item_addbatch_share);
		shareDevice.setAdapter(mAddbatchAdpter);

		mAddbatchAdpter.setActionCallback(new ICallback<String>() {

			@Override
			public void onSuccess(String t, int id) {

				// The callback's id is used as the index into deviceList, so adapter positions
				// must match list indexes.
				if (deviceList.get(id).isSelect()) {
					deviceList.get(id).setSelect(false);
				} else {
					deviceList.get(id).setSelect(true);
				}

				mAddbatchAdpter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int code, String message, int id) {

			}
		});
		// Called last, after the adapter and empty view are wired, because getDeviceList uses
		// both.
		initData();

	}

	private void initData() {
		if (LoginManager.isLogin()) {
			getDeviceList();
		} else {
			// When signed out no request is sent and the list stays empty.
			mEmptyView.setErrMsg("尚未登录,请先登录!");
		}
	}

	public void getDeviceList() {
		mEmptyView.showLoading();
		// Cleared before the request starts, so after a failure the list stays empty.
		deviceList.clear();
		DeviceManager.getInstance().initDeviceList(
				new ICallback<List<DeviceModel>>() {

					@Override
					public void onSuccess(List<DeviceModel> devices, int id) {
						if (devices != null && devices.size() > 0) {
							List<ShareDeviceModel> deviceModels = new ArrayList<>();
							deviceModels.clear();
							for (DeviceModel deviceModel : devices) {
								// Only devices whose type id is 2, subtype id 3 and share value 2
								// are kept; each field is parsed as a decimal int, so each must
								// hold a numeric string.
								if (Integer
										.parseInt(deviceModel.getDeviceTypeId()) == 2
										&& Integer
												.parseInt(deviceModel
														.getDeviceSubtypeId()) == 3
										&& Integer.parseInt(deviceModel
												.getShare()) == 2) {
									ShareDeviceModel model = new ShareDeviceModel();
									model.setDeviceModel(deviceModel);
									deviceModels.add(model);
								}
							}
							// If no device passes the filter, the list stays as cleared at the
							// start and the empty message is shown.
							if (deviceModels.size() > 0) {
								deviceList.clear();
								deviceList.addAll(deviceModels);
								if (mAddbatchAdpter != null) {
									mAddbatchAdpter.notifyDataSetChanged();
								}

								mEmptyView.showContent();
							} else {
								mEmptyView.showEmpty();
								mEmptyView.setEmptyMsg("暂无可分享设备");
							}

						} else {
							deviceList.clear();
							mAddbatchAdpter.notifyDataSetChanged();
							mEmptyView.showEmpty();
							mEmptyView.setEmptyMsg("暂无可分享设备");
						}
						
					}

					@Override
					public void onFailure(int code, String message, int id) {
						LogUtils.d("获取设备列表数据失败返回");
						mEmptyView.showErr();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_add:
			String devId = "";
			// Builds a comma list of selected ids: selected ids a and b give "a,b,", and the
			// substring below cuts the trailing comma to give "a,b".
			for (int i = 0; i < deviceList.size(); i++) {
				if (deviceList.get(i).isSelect()) {
					devId += deviceList.get(i).getDeviceModel().getDeviceId()
							+ ",";
				}
			}
			if(!TextUtils.isEmpty(devId)){
				// Null is passed as the index, and this screen finishes, so going back skips it.
				AddShareDeviceactivity.startAddShareDeviceactivity(this, devId.substring(0, devId.length()-1),null);
				finish();
			}else{
				CommonToast.showShortToast(this, "请先选择一个设备");
			}
			break;
		default:
			break;
		}
	}
}
