/*
 * Lists the accounts a device has been shared with and lets the user remove a share by swiping a
 * row and tapping its right-side button. The DeviceModel arrives as a serializable extra, and its
 * id drives the list request, the delete request and the add-share screen. onCreate builds the
 * list before the title so the empty view can bind to it. initData reloads the records on every
 * resume, so returning from the add-share screen shows new shares. The records live in dataList,
 * which the adapter reads directly and the delete flow shrinks by position.
 */
package het.com.zm.share.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.device.model.DeviceModel;
import com.sina.weibo.sdk.utils.NetworkHelper;

import het.com.zm.Api.ShareApi;
import het.com.zm.R;
import het.com.zm.base.BaseActivity;
import het.com.zm.share.adapter.ShareDeviceAdpter;
import het.com.zm.share.model.DeviceUserModel;
import het.com.zm.widget.EmptyView;
import het.com.zm.widget.PullToRefreshSwipeListView;
import het.com.zm.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备分享管理记录
 */
public class DeviceShareActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /** 设备对象 */
    private DeviceModel mDeviceModel;
    private PullToRefreshSwipeListView shareDevice;
    private SwipeListView refreshView;
    private ArrayList<DeviceUserModel> dataList;
    private ShareDeviceAdpter mAdpter;
    private EmptyView mEmptyView;
    public static final String SHARE_DEVICE = "device_share";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_share);

        // Read before any view setup, because configTitleView and each request read this model.
        mDeviceModel = (DeviceModel) getIntent().getSerializableExtra(SHARE_DEVICE);

        initPullToRefresh();
        configTitleView();
        initData();
    }

    private void configTitleView() {
        CommonTopBar mCommonTopBar = (CommonTopBar) findViewById(R.id.commonTopBar);
        mCommonTopBar.setUpNavigateMode();
        // Names longer than 8 characters are cut to their first 5 plus "..." before the suffix, so
        // a 10-character name shows 5 characters; a name of 8 or fewer characters is shown whole,
        // and an empty name gives the plain title.
        if (!TextUtils.isEmpty(mDeviceModel.getDeviceName())) {
        	if(mDeviceModel.getDeviceName().length()>8){
        		mCommonTopBar.setTitle(mDeviceModel.getDeviceName().substring(0, 5)+"...分享管理");
        	}else{
        		mCommonTopBar.setTitle(mDeviceModel.getDeviceName()+"分享管理");
        	}
		}else{
			mCommonTopBar.setTitle("分享管理");
		}
        mCommonTopBar.setUpImgOption(R.mipmap.add_black, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The device id is passed both as the device and as the index value that the
				// add-share screen keeps for its user search.
				AddShareDeviceactivity.startAddShareDeviceactivity(mContext, mDeviceModel.getDeviceId(),mDeviceModel.getDeviceId());
			}
		});
        setHeaderStyle(mCommonTopBar, true);
        mEmptyView = (EmptyView)findViewById(R.id.empty_view);
        // shareDevice must already be set here, which is why onCreate runs initPullToRefresh
        // first.
        mEmptyView.bindView(shareDevice);
        mEmptyView.buttonClick(this, "initData");
    }

    private void initPullToRefresh() {
        shareDevice = (PullToRefreshSwipeListView) findViewById(R.id.shareDevice);
        refreshView = shareDevice.getRefreshableView();
        // Pull gestures are set to disabled, and the pull-down handler below is empty.
        shareDevice.setMode(PullToRefreshBase.Mode.DISABLED);
        dataList = new ArrayList<DeviceUserModel>();
        mAdpter = new ShareDeviceAdpter(this, dataList, R.layout.item_share_device, refreshView.getRightViewWidth());
        mAdpter.setOnRightItemClickListener(new ShareDeviceAdpter.onRightItemClickListener() {
            @Override
            public void onRightItemClick(View v, int position) {
                // Closes the open swipe row, found through SwipeListView's static current item,
                // before the delete is handled.
                refreshView.hiddenRight(SwipeListView.mCurrentItemView);
                // The isonclick flag stops a second delete for the same row while one is in
                // flight. It is set back to true when the request ends.
                if(dataList.get(position).isIsonclick()){
                	dataList.get(position).setIsonclick(false);
                	delDeviceShare(dataList.get(position),position);
                }
            }
        });
        refreshView.setAdapter(mAdpter);
        refreshView.setOnItemClickListener(this);
        shareDevice.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<SwipeListView> refreshView) {
				
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<SwipeListView> refreshView) {
				 // With no network the refresh indicator is ended at once and a toast is shown
				 // instead of sending a request.
				 if (NetworkHelper.isNetworkAvailable(mContext)) {
					 getShareDevice();
				 } else {
					 shareDevice.onRefreshComplete();
					 CommonToast.showShortToast(mContext, "没有网络");
				 }
			}
		});
    }

    protected void initData() {
        // Does nothing when signed out or when the device is missing; on first launch onCreate and
        // onResume both call it, so the records are requested twice.
        if (LoginManager.isLogin()) {
            if (mDeviceModel != null) {
                getShareDevice();
            }
        }
    }

    private void getShareDevice() {
        mEmptyView.showLoading();
        ShareApi.getDeviceAuthUser(new ICallback<List<DeviceUserModel>>() {
            @Override
            public void onSuccess(List<DeviceUserModel> t, int id) {
            	// Cleared on every success so a reload replaces the rows instead of appending; the
            	// adapter is notified in both branches below.
            	dataList.clear();
                if (t != null && t.size() > 0) {
                    dataList.addAll(t);
                    
                   
                    mEmptyView.showContent();
                } else {
                    mEmptyView.showEmpty();
                    mEmptyView.setEmptyMsg("暂无分享记录");
                   
                }
                mAdpter.notifyDataSetChanged();
            }
            @Override
            public void onFailure(int code, String message, int id) {
            	// On failure only the error message is set; dataList keeps its previous rows.
            	mEmptyView.setErrMsg(message);
           	  
            }
        }, mDeviceModel.getDeviceId());
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads after returning from another screen, such as the add-share screen opened from
        // the title bar.
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Position is the row index taken when the button was pressed; the success handler removes
     * that index from dataList, so the list must stay unchanged while the request is in flight.
     */
    protected void delDeviceShare(DeviceUserModel deviceUserModel, final int position) {
        showDialog("删除中...");
        ShareApi.del(new ICallback<String>() {
            @Override
            public void onSuccess(String t, int id) {
                hideDialog();
                // The flag is reset on the row object before it leaves the list; showContent runs
                // first and is followed by showEmpty when the last row is gone.
                dataList.get(position).setIsonclick(true);
        		dataList.remove(position);
        		mAdpter.notifyDataSetChanged();
        		mEmptyView.showContent();
        		if(dataList.size() == 0){
        			mEmptyView.showEmpty();
                    mEmptyView.setEmptyMsg("暂无分享记录");
        		}
            }

            @Override
            public void onFailure(int code, String message, int id) {
                hideDialog();
                // Restoring the flag lets the same row be deleted again after a failed request.
                dataList.get(position).setIsonclick(true);
                CommonToast.showShortToast(mContext, message);
            }
        }, mDeviceModel.getDeviceId(), deviceUserModel.getUserId());
    }

    /**
     * 打开界面的方法
     * 
     * @param context
     *            上下文对象
     * @param mDeviceModel
     *            设备对象
     */
    public static void startDeviceShareActivity(Context context, DeviceModel mDeviceModel) {
        // Stored under SHARE_DEVICE, the key onCreate reads back; the model travels as a
        // Serializable extra.
        Intent intent = new Intent(context, DeviceShareActivity.class);
        intent.putExtra(SHARE_DEVICE, mDeviceModel);
        context.startActivity(intent);
    }
}
