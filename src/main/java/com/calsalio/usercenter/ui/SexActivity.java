/*
 * Lets a logged-in user choose male or female and submits the choice as soon as an option is
 * tapped. Sex is stored as the string codes "1" and "2". The code passed in the intent decides
 * which option shows its check image. A tap writes the code into a copy of the cached UserModel
 * and sends it through UserManager.modifyPersonalInfo with the activity as the callback. On
 * success it posts UserInfoEvent and finishes; on failure it shows the message and stays open.
 */
package com.calsalio.usercenter.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calsalio.account.api.LoginApi;
import com.calsalio.account.event.UserInfoEvent;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.R;
import com.calsalio.common.base.BaseActivityWithProxyAndEventBus;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonLoadingDialog;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.NetworkUtils;

import de.greenrobot.event.EventBus;

public class SexActivity extends BaseActivityWithProxyAndEventBus implements View.OnClickListener,ICallback {

    CommonTopBar mCommonTopBar;
    RelativeLayout mLayoutMale;
    RelativeLayout mLayoutFeMale;
    ImageView mViewMale;
    ImageView mViewFeMale;

    private UserModel mUserModel;
    private UserModel mUserModelCopy;
    private CommonLoadingDialog mLoading;
    private UserManager mUserManager;

    private Intent mIntent;
    /**
     * The same codes are used in the intent extra and in the model: "1" is male, "2" is female.
     */
    private static final String MALE = "1";
    private static final String FEMALE = "2";
    /**
     * Doubles as the intent extra key that startSexActivity writes and initParams reads.
     */
    public static final String TAG = SexActivity.class.getSimpleName();

    public static void startSexActivity(Context context,String sex) {
        Intent targetIntent = new Intent(context, SexActivity.class);
        targetIntent.putExtra(TAG,sex);
        context.startActivity(targetIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_set_sex);
        initTitleBar();
        initParams();
    }

    /**
     * Runs when setContentView in onCreate installs the layout, so the views and click listeners
     * are ready before initTitleBar and initParams.
     */
    @Override
    public void onContentChanged() {
        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mLayoutMale = (RelativeLayout) findViewById(R.id.setsex_male);
        mLayoutFeMale = (RelativeLayout) findViewById(R.id.setsex_female);
        mViewMale = (ImageView) findViewById(R.id.setsex_ivMale);
        mViewFeMale = (ImageView) findViewById(R.id.setsex_ivFemale);
        bindView();
    }

    private void bindView() {
        mLayoutMale.setOnClickListener(this);
        mLayoutFeMale.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void initTitleBar() {
        mCommonTopBar.setTitle(R.string.setpersonalinfo_sex);
        mCommonTopBar.setUpNavigateMode();
    }

    public void initParams() {
        mUserManager = UserManager.getInstance();
        // Only a logged-in user gets a model and a copy to edit; saveSex writes to the copy.
        if(LoginApi.isLogin()){
            mUserModel = mUserManager.getUserModel();
            mUserModelCopy = mUserModel.getCopyModel(mUserModel);
        }
        mIntent = getIntent();
        if(mIntent != null){
            String sex = mIntent.getStringExtra(TAG);
            // Any value other than "1" or "2", including a missing extra, leaves both check images
            // as the layout defines them.
            if(MALE.equals(sex)){
                mViewMale.setVisibility(View.VISIBLE);
                mViewFeMale.setVisibility(View.INVISIBLE);
            }else if(FEMALE.equals(sex)){
                mViewMale.setVisibility(View.INVISIBLE);
                mViewFeMale.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.setsex_male) {
            saveSex(MALE);
        } else if (viewId == R.id.setsex_female) {
            saveSex(FEMALE);
        }
    }

    /**
     * The request is sent even when offline; only the submitting dialog depends on the network
     * check.
     */
    private void saveSex(String sex) {
        mUserModelCopy.setSex(sex);
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            showDialog(getResources().getString(R.string.setpersonalinfo_submmit));
        }
        mUserManager.modifyPersonalInfo(this,mUserModelCopy,-1);
    }

    /**
     * Posts UserInfoEvent on the default EventBus so listeners learn the profile changed, then
     * closes the screen.
     */
    @Override
    public void onSuccess(Object o, int id) {
        EventBus.getDefault().post(new UserInfoEvent());
        hideDialog();
        finish();
    }

    /**
     * Shows the message from the failed save and keeps the screen open so the user can try again.
     */
    @Override
    public void onFailure(int code, String msg,int id) {
        hideDialog();
        CommonToast.showShortToast(mContext, msg);
    }
}
