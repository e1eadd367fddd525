/*
 * Lists the device subtypes for the type carried in the intent's DeviceInfoModel. onCreate reads
 * the model, asks the parent class to load initial data for the type id and updates the title.
 * Pull-to-refresh asks the parent again through getDeviceSubTypeId, and the parent's notifyView
 * hook ends the refresh and redraws the adapter built over the inherited mListModel. Tapping a row
 * opens the web guide when the row's module id is 1 and the Wi-Fi bind screen otherwise.
 */
package com.calsalio.bindlibrary.ui;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calsalio.bindlibrary.R;
import com.calsalio.bindlibrary.adpter.BindDeviceListAdapter;
import com.calsalio.bindlibrary.biz._BindDeviceSubTypeActivity;
import com.calsalio.bindlibrary.model.DeviceInfoModel;
import com.calsalio.common.bind.logic.utils.Utils;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView;

/**
 * 根据设备type查找子设备list
 *
 */
public class BindDeviceSubTypeActivity extends _BindDeviceSubTypeActivity {
    /**
     * 表格
     */
    private PullToRefreshListView pullToRefreshListViewBind;
    private ListView deviceListView;
    private BindDeviceListAdapter deviceListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dModel = (DeviceInfoModel) getIntent().getSerializableExtra("DeviceInfoModel");
        // The int type id is turned into a string by adding "", so 10 becomes "10".
        if (dModel != null) {
            //得到子设备类型
            getDeviceSubTypeInitData(dModel.getDeviceTypeId() + "");
            // The title is set again because the model is only read after super.onCreate. It
            // changes only when the type name is non-empty and the titile view exists.
            if (!TextUtils.isEmpty(dModel.getDeviceTypeName()) && titile != null) {
                titile.setText(getHeadTitle());
            }
        }
    }


    @Override
    protected CharSequence getHeadTitle() {
        return dModel == null ? "未知设备" : dModel.getDeviceTypeName();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bind_device_list_layout;
    }

    @Override
    protected void leftClick() {
        finish();
    }

    @Override
    protected void rightClick() {

    }

    /**
     * 初始化表格
     */
    private void initpullToRefreshListView() {
        // Must run before the adapter is set, because it assigns deviceListView from the refresh
        // view.
        pullToRefreshListViewBind = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        deviceListView = pullToRefreshListViewBind.getRefreshableView();
        pullToRefreshListViewBind.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                //请求网络
                if (dModel == null) {
                    // With no model there is nothing to request, so the refresh spinner is stopped
                    // at once.
                    pullToRefreshListViewBind.onRefreshComplete();
                } else {
                    getDeviceSubTypeId(dModel.getDeviceTypeId() + "");
                }
            }
        });
    }

    @Override
    protected void initView() {
        hideRight();
        initpullToRefreshListView();
        // The adapter is built once over mListModel; notifyView later only calls
        // notifyDataSetChanged and passes no new list.
        deviceListAdapter = new BindDeviceListAdapter(this, mListModel, R.layout.bind_device_list_item);
        deviceListView.setAdapter(deviceListAdapter);
        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (mListModel != null && mListModel.size() > 0) {
                    // 列表带有下拉刷新头部，位置需减一
                    DeviceInfoModel dim = mListModel.get(position - 1);
                    if (dim != null) {
                        gotoBindUI(dim);
                    }
                }
            }
        });
        deviceListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if (Build.VERSION.SDK_INT >= 14)
                    view.setScrollY(firstVisibleItem);
            }
        });
        // The no-data layout is added, centred, to the refresh list's parent and registered as its
        // empty view, so it shows while the adapter has no rows.
        LayoutInflater mInflater = LayoutInflater.from(this);
        View view = mInflater.inflate(R.layout.bind_main_nodata, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        ((ViewGroup) pullToRefreshListViewBind.getParent()).addView(view, params);
        pullToRefreshListViewBind.setEmptyView(view);
    }

    /**
     * With Utils.BleDebug set, the model is forced to bind type 1 and type id 0 before routing.
     * Module id 1 opens the web guide; any other id opens Wi-Fi setup. A null model only shows a
     * tip.
     */
    private void gotoBindUI(DeviceInfoModel deviveInfoModel) {
        if (deviveInfoModel != null) {
            //跑马测试代码
            if (Utils.BleDebug) {
                deviveInfoModel.setBindType(1);
                deviveInfoModel.setDeviceTypeId(0);
            }
            if (deviveInfoModel.getModuleId() == 1) {
                //跳转绑定引导页
                gotoActivity(BindDeviceGuideActivity.class, "DeviceInfoModel", deviveInfoModel);
            } else {
                //wifi配网
                gotoActivity(BindWifiActivity.class, "DeviceInfoModel", deviveInfoModel);
            }
        } else {
            tips("deviveInfoModel is null");
        }
    }

    @Override
    protected void initViewOnClick() {

    }


    /**
     * 接口调用结束,返回数据刷新界面UI
     */
    @Override
    protected void notifyView() {

        // Stops the pull-to-refresh indicator and redraws the rows from mListModel.
        pullToRefreshListViewBind.onRefreshComplete();
        deviceListAdapter.notifyDataSetChanged();
    }

}
