/*
 * Lets the user look up one account by phone number or email and share a device with it. The
 * starter stores an index value in a static field and passes the device id as an intent extra;
 * onCreate reads the id, then builds the title, the search box and a one-row result list. A search
 * fills the list with the found user. The adapter's action callback triggers the invite call,
 * after which the search runs again to refresh the row. The keyword field is shared by search and
 * invite, so an invite targets the keyword held at that moment.
 */
package het.com.zm.share.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calsalio.account.manager.UserManager;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.ClearEditText;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.StringUtils;

import het.com.zm.Api.ShareApi;
import het.com.zm.R;
import het.com.zm.base.BaseActivity;
import het.com.zm.share.adapter.AddSharedevice;
import het.com.zm.share.model.SearchUserModel;
import het.com.zm.widget.EmptyView;
import het.com.zm.widget.ListViewForScrollView;

import java.util.ArrayList;

/**
 * 添加分享设备界面
 */
public class AddShareDeviceactivity extends BaseActivity {
    private Context mContext;
    private ClearEditText input_phone;
    /** 设备id */
    private String deviceId;
    /**
     * Backing list for the adapter; showUI clears it before adding, so it holds at most the one
     * user found by the latest search.
     */
    private ArrayList<SearchUserModel> userList;
    private AddSharedevice mAdpter;
    private ListViewForScrollView shareDevice;
    private EmptyView mEmptyView;
    /**
     * Set from the trimmed input each time the search button is pressed, before validation runs;
     * searchFriend and inviteDevice both read it.
     */
    protected String keyword;
    
    /**
     * Static, so startAddShareDeviceactivity can write it before the activity exists and
     * searchFriend reads it later; each start call replaces it, and callers may pass null.
     */
    private static  String INDEX = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_share_deviceactivity);
        mContext = this;
        initData();
        configTitleView();
        attachWidget();
        initWidgetEvent();
    }

    private void configTitleView() {
        CommonTopBar mCommonTopBar = (CommonTopBar) findViewById(R.id.commonTopBar);
        mCommonTopBar.setUpNavigateMode();
        mCommonTopBar.setTitle("添加分享用户");
        setHeaderStyle(mCommonTopBar, true);
    }

    private void attachWidget() {
        input_phone = (ClearEditText) findViewById(R.id.input_phone);
        TextView search = (TextView) findViewById(R.id.shearch);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyword = input_phone.getText().toString().trim();
                boolean flag = false;
                // The keyword passes if it looks like either a phone number or an email; only then
                // can a search start.
                if (StringUtils.isPhoneNum(keyword))
                    flag = true;
                if (StringUtils.isEmail(keyword))
                    flag = true;
                if (!flag) {
                    CommonToast.showShortToast(mContext, "请输入正确的手机号码或邮箱");
                } else {
                    if (TextUtils.isEmpty(keyword))
                        CommonToast.showShortToast(mContext, "请输入要查询用户");
                    else
                        searchFriend();
                }
            }
        });
        shareDevice = (ListViewForScrollView) findViewById(R.id.UserList);
        userList = new ArrayList<SearchUserModel>();
        
        mAdpter = new AddSharedevice(mContext, userList, R.layout.addshare_device);
        shareDevice.setAdapter(mAdpter);
        
        mAdpter.setActionCallback(new ICallback<String>() {

            @Override
            public void onSuccess(String t, int id) {
                // The dialog shown here is hidden in both branches of the invite callback.
                showDialog("授权中，请稍等...");
                inviteDevice();
            }

            @Override
            public void onFailure(int code, String message, int id) {

            }
        });
    }

    /*
     * 将设备分享给查询到的用户
     */
    protected void inviteDevice() {
        // Sends the device id from the intent and the current keyword; on success the search is
        // repeated so the row reflects the new share.
        ShareApi.invite(new ICallback<String>() {
            @Override
            public void onSuccess(String t, int id) {
                hideDialog();
                CommonToast.showShortToast(mContext, "设备分享成功");
                searchFriend();
            }

            @Override
            public void onFailure(int code, String message, int id) {
                hideDialog();
                CommonToast.showShortToast(mContext, message);
            }
        }, deviceId, keyword);
    }

    protected void initWidgetEvent() {
        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
        mEmptyView.bindView(shareDevice);
        mEmptyView.buttonClick(this, "searchFriend");
        mEmptyView.showEmpty();
    }

    protected void searchFriend() {
        // Before querying, the keyword is compared with the signed-in user's phone and then email,
        // only when a user id exists; a match shows a message and returns, so nothing is shared
        // with the signed-in account.
        mEmptyView.showLoading();
        if(UserManager.getInstance().getUserModel().getUserId() != null){
            if ((UserManager.getInstance().getUserModel().getPhone()) != null) {
                if (keyword.equals(UserManager.getInstance().getUserModel().getPhone()) ) {
                    mEmptyView.setEmptyMsg("不能分享设备给自己");
                    mEmptyView.showEmpty();
                    return;
                }
          }
           if ((UserManager.getInstance().getUserModel().getEmail())!= null){
               if (keyword.equals(UserManager.getInstance().getUserModel().getEmail()) ){
                   mEmptyView.setEmptyMsg("不能分享设备给自己");
                   mEmptyView.showEmpty();
                   return;
               }
          }
        }	
       
        // The index from the starter goes along with the keyword; on failure the server message is
        // shown and the previous result row is cleared.
        ShareApi.getUserByAccount(new ICallback<SearchUserModel>() {
            @Override
            public void onSuccess(SearchUserModel t, int id) {
                mEmptyView.showContent();
                showUI(t);
            }

            @Override
            public void onFailure(int code, String message, int id) {
                mEmptyView.setEmptyMsg(message);
                mEmptyView.showEmpty();
                userList.clear();
                mAdpter.notifyDataSetChanged();
            }
        }, keyword ,INDEX);
    }

    protected void showUI(SearchUserModel t) {
        if (t!= null ) {
            userList.clear();
            if(keyword != null){
            	// The found model's phone is overwritten with the searched keyword, which may be
            	// an email, so the row shows what was typed.
            	t.setPhone(keyword);
            }
            userList.add(t);
            mAdpter.notifyDataSetChanged();
        } else {
            // A null result only changes the empty message; the old row stays in the list.
            mEmptyView.setEmptyMsg("暂无记录");
        }
    }

    protected void initData() {
        // Read from the "devId" extra; when opened from the batch picker it holds several ids
        // joined by commas, e.g. "a,b".
        deviceId = getIntent().getStringExtra("devId");
    }
    public static void startAddShareDeviceactivity(Context context, String devId ,String index) {
        // Written before startActivity so searchFriend in the new instance sees this value.
        INDEX = index;
    	Intent intent = new Intent(context, AddShareDeviceactivity.class);
        intent.putExtra("devId", devId);
        context.startActivity(intent);
    }
}
