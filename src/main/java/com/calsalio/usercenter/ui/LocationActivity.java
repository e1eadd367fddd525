/*
 * Lets a logged-in user set their province, city and district, either by picking them in an area
 * dialog or by asking a location service for the current position. setContentView in onCreate
 * triggers onContentChanged, which finds the views and wires the clicks before initTitleBar and
 * initParams run. initParams takes a copy of the cached user model and shows the "-"-joined
 * location passed in the intent. The location path and the dialog path both send the copy through
 * UserManager.modifyPersonalInfo with this activity as the callback. onSuccess posts UserInfoEvent
 * and closes the screen, and onFailure shows the message.
 */
package com.calsalio.usercenter.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.account.api.LoginApi;
import com.calsalio.account.api.UserApi;
import com.calsalio.account.event.UserInfoEvent;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserLocationModel;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.R;
import com.calsalio.common.base.BaseActivityWithProxyAndEventBus;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.ItemLinearLayout;
import com.calsalio.common.resource.widget.pop.CommonLoadingDialog;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.NetworkUtils;
import com.calsalio.usercenter.manager.WheelViewManager;
import com.calsalio.usercenter.utils.ChooseCityUtils;
import com.calsalio.usercenter.view.dialog.AbstractBaseDialog;
import com.calsalio.usercenter.view.dialog.AddressDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the ICallback for modifyPersonalInfo, so the save result from either path arrives in
 * onSuccess or onFailure below.
 */
public class LocationActivity extends BaseActivityWithProxyAndEventBus implements View.OnClickListener,ICallback {

    CommonTopBar mCommonTopBar;
    ItemLinearLayout mProvince;
    ItemLinearLayout mState;
    TextView mTextViewGetCurrCity;//获取当前位置

    /**
     * Cached model from UserManager; mUserModelCopy is built from it with getCopyModel, and the
     * location and dialog paths edit and submit the copy, while mOnSaveListener writes to this
     * model.
     */
    private UserModel mUserModel;
    private UserModel mUserModelCopy;
    private CommonLoadingDialog mLoading;
    private UserManager mUserManager;

    private Intent mIntent;
    private JSONObject mJsonObj;
    private String[] mProvinceDatas;
    private Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
    private Map<String, String[]> mAreaDatasMap = new HashMap<String, String[]>();
    /**
     * Location string from the intent, in the form province-city-district or province-city;
     * initAreaPickerDialog splits it on "-" to preselect the dialog.
     */
    private String mCity;//个人预设的省/市/区
    /**
     * Doubles as the intent extra key that startLocationActivity writes and initParams reads.
     */
    public static final String TAG = LocationActivity.class.getSimpleName();
    private TextView mViewCity;
    private WheelViewManager mWheelViewManager;

    public static void startLocationActivity(Context context,String city) {
        Intent targetIntent = new Intent(context, LocationActivity.class);
        targetIntent.putExtra(TAG,city);
        context.startActivity(targetIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_location);
        initTitleBar();
        initParams();
    }

    /**
     * Runs when setContentView in onCreate installs the layout, so every field here is set before
     * initTitleBar uses mCommonTopBar.
     */
    @Override
    public void onContentChanged() {
        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mProvince = (ItemLinearLayout) findViewById(R.id.location_pro_city);
        mState = (ItemLinearLayout) findViewById(R.id.location_state);
        mTextViewGetCurrCity = (TextView) findViewById(R.id.location_useCurrent);
        bindView();
    }

    private void bindView() {
        mProvince.setOnClickListener(this);
        mTextViewGetCurrCity.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void initTitleBar() {
        mCommonTopBar.setTitle(R.string.userinfo_location);
        mCommonTopBar.setUpNavigateMode();
    }

    /**
     * initView must run first, because the setText call below writes to mViewCity.
     */
    public void initParams() {
        initView();
        mWheelViewManager = new WheelViewManager();
        mUserManager = UserManager.getInstance();
        // Only a logged-in user gets a model and a copy to edit here.
        if(LoginApi.isLogin()){
            mUserModel = mUserManager.getUserModel();
            mUserModelCopy = mUserModel.getCopyModel(mUserModel);
        }

        mIntent = getIntent();
        if(mIntent != null){
            mCity = mIntent.getStringExtra(TAG);
            mViewCity.setText(mCity);
        }
    }

    /**
     * The value label is the fourth child (index 3) of the RelativeLayout that is the first child
     * of the province item, so it depends on how ItemLinearLayout lays out its children.
     */
    private void initView() {
        mViewCity = (TextView) ((RelativeLayout)mProvince.getChildAt(0)).getChildAt(3);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.location_pro_city) {
            initAreaPickerDialog();
        } else if (viewId == R.id.location_useCurrent) {
            // Without a network connection only a toast is shown and no location request is made.
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                CommonToast.showShortToast(mContext, R.string.prompt_network_week);
            } else {
                showDialog(getResources().getString(R.string.prompt_locationing));
                UserApi.getLocation(new ICallback<UserLocationModel>(){

                    @Override
                    public void onSuccess(UserLocationModel userLocationModel, int id) {
                        hideDialog();
                        String city = userLocationModel.getCity();
                        String province = userLocationModel.getProvince();
                        String district = userLocationModel.getAddress();//地区
                        // Keeps the located city in the static ChooseCityUtils.mLocationCity
                        // field, which is shared outside this activity.
                        ChooseCityUtils.mLocationCity = city;
                        // Joins the parts in the same order initAreaPickerDialog splits them, so
                        // province "A", city "B" and address "C" are saved as "A-B-C".
                        mUserModelCopy.setCity(province + "-" + city +"-" + district);
                        //当前城市
                        mUserManager.modifyPersonalInfo(LocationActivity.this,mUserModelCopy,-1);
                    }

                    @Override
                    public void onFailure(int code, String msg, int id) {
                        // A failed lookup only closes the loading dialog; no message is shown and
                        // the screen stays open.
                        hideDialog();
                    }
                });
            }
        }
    }


    //省市地区选择
    private void initAreaPickerDialog() {
        // Hands the copy to the dialog and sets onSimpleSave as its save handler, then preselects
        // the current location.
        AddressDialog addressDialog = new AddressDialog(mContext);
        addressDialog.showTitle(getResources().getString(R.string.prompt_area_select));
        addressDialog.setUserModel(mUserModelCopy);
        addressDialog.onSave(onSimpleSave);
        // "A-B-C" gives three parts, which fill province, city and area; "A-B" gives two, which
        // fill province and city; any other count leaves the dialog's own defaults.
        String[] address = mCity.split("-");
        if(address.length == 3){
            addressDialog.setCurrentProvinceName(address[0]);
            addressDialog.setCurrentCityName(address[1]);
            addressDialog.setCurrentAreaName(address[2]);
        }else if(address.length ==2){
            addressDialog.setCurrentProvinceName(address[0]);
            addressDialog.setCurrentCityName(address[1]);
        }
    }

    //省市地区简化选择
    private AbstractBaseDialog.OnSaveListener onSimpleSave = new AbstractBaseDialog.OnSaveListener(){

        @Override
        public void onSave(String data) {
            // Submits mUserModelCopy, the model given to the dialog through setUserModel, only
            // when the network is available; otherwise it shows a toast.
            if (NetworkUtils.isNetworkAvailable(mContext)) {
                showDialog();
                mUserManager.modifyPersonalInfo(LocationActivity.this,mUserModelCopy,-1);
            }else {
                CommonToast.showShortToast(mContext, R.string.prompt_network_week);
            }
        }
    };

    //省市地区选择保存
    private WheelViewManager.OnSaveListener mOnSaveListener = new WheelViewManager.OnSaveListener() {
        // Writes the picked string into the cached mUserModel rather than the copy, and sends it
        // whatever the network state; only the loading dialog depends on the check.
        @Override
        public void onSave(String data, WheelViewManager.DataType type) {
            System.out.println("city:" + data);
            mUserModel.setCity(data);
            if (NetworkUtils.isNetworkAvailable(mContext)) {
                showDialog();
            }
            mUserManager.modifyPersonalInfo(LocationActivity.this,mUserModel,-1);
        }
    };


    /**
     * Posts UserInfoEvent on the default EventBus before closing, so listeners learn the profile
     * changed.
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
