/*
 * Shows the detail screen for one device, described by a DeviceModel passed as a Serializable
 * intent extra. initView loads the product icon and registers the activity as click listener for
 * three rows. onClick routes by view id: the head opens the location screen, the permission row
 * does nothing, and the download row opens H5DownloadActivity. That download screen gets a
 * callback that writes the returned local URL into plugin_local_url, or toasts the error message.
 */
package com.calsalio.device.ui.detail2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.common.base.BaseActivityWithProxy;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.ItemLinearLayout;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.device.R;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.ui.download.H5DownloadActivity;

/**
 * 描述: 设备详情页面
 */
public class DeviceDetailActivity extends BaseActivityWithProxy {

    public static final String TAG = DeviceDetailActivity.class.getSimpleName();
    CommonTopBar mCommonTopBar;
    SimpleDraweeView mPlugIcon;
    RelativeLayout mDeviceDetailHead;
    ItemLinearLayout mPluginPermission;
    ItemLinearLayout mPluginDownload;
    DeviceModel mDeviceModel;

    /**
     * 打开本Activity
     * @param context
     * @param deviceModel
     */
    public static void startDeviceDetailActivity(Context context, DeviceModel deviceModel)
    {
        // A null model is rejected here because initView and onClick dereference mDeviceModel
        // without checking it.
        if (deviceModel == null) {
            throw new IllegalArgumentException("参数错误，deviceModel无能为空");
        }

        Intent intent = new Intent(context, DeviceDetailActivity.class);
        // The key "DeviceModel" must match the getSerializableExtra call in onCreate.
        intent.putExtra("DeviceModel",deviceModel);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail2);

        if (getIntent() != null)
        {
            // Without an intent, mDeviceModel is left null.
            mDeviceModel = (DeviceModel) getIntent().getSerializableExtra("DeviceModel");
        }

        // initView runs after the model is read, since it uses the model to set the icon.
        initView();
    }

    private void initView() {

        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mPlugIcon = (SimpleDraweeView) findViewById(R.id.plugin_icon);
        mDeviceDetailHead = (RelativeLayout) findViewById(R.id.device_detail_head);
        mPluginPermission = (ItemLinearLayout) findViewById(R.id.plugin_permission);
        mPluginDownload = (ItemLinearLayout) findViewById(R.id.plugin_download);

        //设置设备图标
        if (mDeviceModel.getProductIcon() != null)
        {
            // The icon is stored as a URL string and handed to the Fresco view as a Uri; a null
            // icon leaves the view's default image.
            mPlugIcon.setImageURI(Uri.parse(mDeviceModel.getProductIcon()));
        }

        // All three rows share the activity as listener; onClick tells them apart by view id.
        mDeviceDetailHead.setOnClickListener(this);
        mPluginPermission.setOnClickListener(this);
        mPluginDownload.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.device_detail_head) {//设备位置
            DeviceLocationActivity.startDeviceLocationActivity(this,mDeviceModel);
        } else if (id == R.id.plugin_permission) {//插件权限
        } else if (id == R.id.plugin_download) {//设备插件：下载或更新后显示它的本地地址
            // H5DownloadActivity holds this callback in a static field. The device name becomes
            // that screen's title.
            H5DownloadActivity.startH5DownloadActivity(this, new ICallback<String>() {
                @Override
                public void onSuccess(String localUrl, int callbackId) {
                    ((TextView) findViewById(R.id.plugin_local_url)).setText(localUrl);
                }

                @Override
                public void onFailure(int code, String msg, int callbackId) {
                    // Failures show the message text that H5DownloadActivity forwards from the
                    // download manager.
                    CommonToast.showShortToast(mContext, msg);
                }
            }, mDeviceModel, mDeviceModel.getDeviceName());
        }
    }
}
