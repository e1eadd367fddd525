/*
 * Lists either the devices the user has shared out or the devices shared with the user, chosen by
 * a boolean intent extra. onCreate sets up the top bar and swipe list, then loads devices through
 * one of two ShareApi calls and wraps each one in a HasShareModel added to mList. Tapping a row's
 * right-hand button hides that button and calls drop. drop marks the item unclickable and sends
 * the matching remove request. On success it removes the row; on failure it re-enables the row and
 * shows the message.
 */
package het.com.zm.share.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.device.biz.DeviceManager;

import het.com.zm.Api.ShareApi;
import het.com.zm.R;
import het.com.zm.base.BaseActivity;
import het.com.zm.share.adapter.HasShareDeviceAdpter;
import het.com.zm.share.model.HasShareDeviceModel;
import het.com.zm.share.model.HasShareModel;
import het.com.zm.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我分享出去的设备，或别人分享给我的设备。左滑删除：不再分享这台设备，或不再使用别人分享的设备
 */
public class HasShareDeviceActivity extends BaseActivity {
    /**
     * Intent extra key, written by startHasShareDeviceActivity and read in onCreate.
     */
    private static final String FRIEND = "friend";
    /** true 为别人分享给我的设备 */
    private boolean mFriend;
    /**
     * Backing list handed to the adapter; the load and drop callbacks change it, and each change
     * is followed by notifyDataSetChanged.
     */
    private final List<HasShareModel> mList = new ArrayList<>();
    private HasShareDeviceAdpter mAdapter;
    private SwipeListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_has_share_device);
        // A missing extra reads as false, which shows the devices this user shared out.
        mFriend = getIntent().getBooleanExtra(FRIEND, false);
        CommonTopBar mCommonTopBar = (CommonTopBar) findViewById(R.id.commonTopBar);
        mCommonTopBar.setUpNavigateMode();
        mCommonTopBar.setTitle(mFriend ? "分享给我的设备" : "我分享的设备");
        setHeaderStyle(mCommonTopBar, true);
        mListView = (SwipeListView) findViewById(R.id.shareDevice);
        mAdapter = new HasShareDeviceAdpter(this, mList, R.layout.item_has_share_device, mListView.getRightViewWidth());
        mAdapter.setOnRightItemClickListener(new HasShareDeviceAdpter.onRightItemClickListener() {
            @Override
            public void onRightItemClick(View view, int position) {
                // Close the swiped-open row before handling the tap.
                mListView.hiddenRight(SwipeListView.mCurrentItemView);
                HasShareModel item = mList.get(position);
                //删除的请求返回前不再发
                if (item.isClickable()) {
                    item.setClickable(false);
                    drop(item);
                }
            }
        });
        mListView.setAdapter(mAdapter);
        ICallback<List<HasShareDeviceModel>> callback = new ICallback<List<HasShareDeviceModel>>() {
            @Override
            public void onSuccess(List<HasShareDeviceModel> devices, int id) {
                // Rows are appended without clearing mList, so each response adds its devices to
                // whatever is already listed.
                for (HasShareDeviceModel device : devices) {
                    HasShareModel item = new HasShareModel();
                    item.setHasShareDeviceModel(device);
                    mList.add(item);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                CommonToast.showShortToast(mContext, msg);
            }
        };
        // Both sources use the same callback; only the endpoint differs.
        if (mFriend) {
            ShareApi.getAuthFriendDevice(callback);
        } else {
            ShareApi.getAuthDevice(callback);
        }
    }

    private void drop(final HasShareModel item) {
        ICallback<String> callback = new ICallback<String>() {
            @Override
            public void onSuccess(String data, int id) {
                // The request succeeded, so the row is removed and its clickable flag stays false.
                mList.remove(item);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                // Re-enable the row so the user can swipe and try again.
                item.setClickable(true);
                CommonToast.showShortToast(mContext, msg);
            }
        };
        String deviceId = item.getHasShareDeviceModel().getDeviceId();
        if (mFriend) {
            // A device shared with this user is dropped through the device library's unShared, not
            // through ShareApi.
            DeviceManager.getInstance().unShared(callback, deviceId);
        } else {
            //不带 userId：取消这台设备给所有人的分享
            ShareApi.del(callback, deviceId, null);
        }
    }

    /**
     * Entry point: friend true opens the devices shared with the user, and false opens the devices
     * the user shared out.
     */
    public static void startHasShareDeviceActivity(Context context, boolean friend) {
        context.startActivity(new Intent(context, HasShareDeviceActivity.class).putExtra(FRIEND, friend));
    }
}
