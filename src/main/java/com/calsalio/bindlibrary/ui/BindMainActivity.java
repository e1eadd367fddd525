/*
 * Shows the device types the user can bind in a pull-to-refresh grid, with a search field in the
 * grid's header row and a QR-scan button in the title bar. The inherited loader fills mData, and
 * notifyListView pushes it to the adapter. Typing in the field filters mData on a worker thread
 * and posts results to the main-thread handler, which swaps the adapter's list. curListData always
 * mirrors what the adapter shows, because item clicks index into it. searchCount lets the handler
 * drop results from searches the user has already typed past.
 */
package com.calsalio.bindlibrary.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.handmark.pulltorefresh.library.PullToRefreshGridViewBind;
import com.handmark.pulltorefresh.library.extras.HeaderGridView;
import com.calsalio.bindlibrary.R;
import com.calsalio.bindlibrary.adpter.MainGridViewAdpter;
import com.calsalio.bindlibrary.biz._BindMainActivity;
import com.calsalio.bindlibrary.model.DeviceInfoModel;
import com.calsalio.bindlibrary.qr_code.MipcaActivityCapture;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class BindMainActivity extends _BindMainActivity {


    static final boolean debug = false;
    private MainGridViewAdpter mainGridViewAdpter;
    private HeaderGridView main_grideview;
    private static final int SCANNIN_GREQUEST_CODE = 1;
    private EditText main_search_close_icon;
    private View noView;
    private PullToRefreshGridViewBind pullToRefreshGridViewBind;
    /**
     * List the grid currently shows, either mData or a filtered copy; clicks read from it, so it
     * must be changed together with the adapter's list.
     */
    private List<DeviceInfoModel> curListData;
    //设备绑定类型
    private int bindType;
    /**
     * Message codes for handler: a filtered result for one search number, or a request to restore
     * the full list.
     */
    final int SEARCH_FILTER = 0x01;
    final int SEARCH_NOFILTER = 0x02;
    //本次搜索的序号, 较早搜索的结果不再显示
    private int searchCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        hideInputMethod();
        super.onCreate(savedInstanceState);
        // Defaults to 3 when the starting intent carries no "bindType"; only the typed-"debug"
        // shortcut passes it on.
        bindType = getIntent().getIntExtra("bindType", 3);
        Fresco.initialize(getApplicationContext());
        getInitData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bind_main_layout;
    }

    @Override
    protected void leftClick() {
        finish();
    }

    @Override
    protected void rightClick() {
        tips("扫一扫");
        // 二维码
        Intent intent = new Intent();
        intent.setClass(this, MipcaActivityCapture.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The scanner returns its result under request code 1; CLEAR_TOP reuses an existing
        // capture screen in the task instead of stacking another.
        startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
    }

    @Override
    protected void initView() {
        initGrideView();
        if (null != right) {
            right.setImageResource(R.drawable.bind_qr_text);
        }

        // The adapter starts on the same mData list that notifyListView later hands it again after
        // each load.
        mainGridViewAdpter = new MainGridViewAdpter(this, mData);
        main_grideview.setAdapter(mainGridViewAdpter);
        main_grideview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Scrolling hides the search cursor; the field's touch listener shows it again on
                // the next touch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && null != main_search_close_icon) {
                    if (main_search_close_icon.isCursorVisible()) {
                        main_search_close_icon.setCursorVisible(false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    view.setScrollY(firstVisibleItem);
                }
            }
        });
        noView = findViewById(R.id.no);
        // The empty-state view stays visible until a load brings data, but its drop-down hint is
        // never shown on this screen.
        View tips = noView.findViewById(R.id.bind_drop_down_id);
        tips.setVisibility(View.GONE);

    }

    /**
     * 该gridview是一个头布局 内含搜素框
     */
    private void initGrideView() {
        pullToRefreshGridViewBind = (PullToRefreshGridViewBind) findViewById(R.id.pull_refresh_grid);
        main_grideview = pullToRefreshGridViewBind.getRefreshableView();
        //加下拉上拉事件
        pullToRefreshGridViewBind.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HeaderGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
                // Both pull directions reload the whole list; there is no paging, so pull-up
                // behaves like pull-down.
                getDeviceTypeList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
                getDeviceTypeList();
            }
        });
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mainView = mInflater.inflate(R.layout.gridviewex, null);
        // Runs from initView before setAdapter, so the search header is in place before the
        // adapter is attached.
        main_grideview.addHeaderView(mainView);
        main_search_close_icon = (EditText) mainView.findViewById(R.id.main_search_close_icon);
        main_search_close_icon.clearFocus();
    }

    @Override
    protected void initViewOnClick() {
        main_grideview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // caculate truely position
                position = position - 3;
                // Grid positions count the header row as three cells, so position 3 maps to
                // curListData index 0.
                if (null != curListData) {
                    DeviceInfoModel dbm = curListData.get(position);
                    gotoActivity(BindDeviceSubTypeActivity.class, "DeviceInfoModel", dbm);
                }

            }
        });
        main_search_close_icon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    if (null != main_search_close_icon) {
                        if (!main_search_close_icon.isCursorVisible()) {
                            main_search_close_icon.setCursorVisible(true);
                        }
                    }
                }
                boolean isInner = true;
                // A press counts as a tap on the clear icon only when x lies in the right padding
                // area that holds the compound drawable. Example: width 300, total right padding
                // 60, plain right padding 10 gives a hit zone of 240 < x < 290.
                if (event.getAction() == MotionEvent.ACTION_DOWN && ((event.getX() > main_search_close_icon.getWidth()
                        - main_search_close_icon.getTotalPaddingRight()) &&
                        (event.getX() < ((main_search_close_icon.getWidth() - main_search_close_icon
                                .getPaddingRight()))))) {
                    isInner = true;
                } else {
                    isInner = false;
                }
                if (isInner) {
                    clickClear();
                }
                // Returning false lets the EditText still handle the touch itself, so focus and
                // cursor placement work even after a clear.
                return false;
            }
        });
        main_search_close_icon.addTextChangedListener(textWatcher);
    }

    /**
     * Every edit, including the clear from clickClear, starts a new search with the field's full
     * text.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (null != main_search_close_icon) {
                String key = main_search_close_icon.getText().toString();
                searchkeyborad(key);
                // Typing exactly "debug" also opens the Wi-Fi binding screen with a bare model
                // that carries only bindType; the search for "debug" still runs as well.
                if (null != key && key.equals("debug")) {
                    tips("通用绑定");
                    DeviceInfoModel deviceInfoModel = new DeviceInfoModel();
                    deviceInfoModel.setBindType(bindType);
                    gotoActivity(BindWifiActivity.class, "DeviceInfoModel", deviceInfoModel);
                }
            }

        }
    };
    /**
     * Created as an activity field, so it is bound to the main looper and all adapter updates from
     * searches run on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SEARCH_FILTER) {
                /**过滤*/
                if (msg.arg1 == searchCount && null != msg.obj && msg.obj instanceof List) {
                    List<DeviceInfoModel> listData = (List<DeviceInfoModel>) msg.obj;
                    if (null != listData && listData.size() > 0 && null != mainGridViewAdpter) {
                        mainGridViewAdpter.setList(listData);
                        curListData = listData;
                    }
                }
            } else if (SEARCH_NOFILTER == msg.what) {
                // The restore carries no search number and is always applied; the empty key that
                // sends it has already bumped searchCount, so results still pending from older
                // searches are dropped.
                if (null != mainGridViewAdpter) {
                    mainGridViewAdpter.setList(mData);
                    curListData = mData;
                }
            }
        }
    };

    /**
     * 过滤搜索
     *
     * @param key
     */
    private void searchkeyborad(final String key) {
        // An empty key restores the full list through the handler, so adapter changes always go
        // through the main thread. Each search gets a new number; results of an earlier one are
        // then ignored.
        final int search = ++searchCount;
        if (TextUtils.isEmpty(key)) {
            handler.sendEmptyMessage(SEARCH_NOFILTER);
            return;
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // With no loaded data the worker sends nothing, and the grid keeps its current
                    // list.
                    if (null != mData && mData.size() > 0) {
                        List<DeviceInfoModel> mTmpList = new ArrayList();
                        Message msg = null;
                        for (DeviceInfoModel item : mData) {

                            if (null == item)
                                continue;
                            // Each match sends a message carrying a copy of the growing list, so
                            // the grid fills in step by step while the scan runs. If nothing
                            // matches, no message is sent and the grid keeps whatever list it
                            // showed before.
                            if (item.getDeviceTypeName().contains(key)) {
                                mTmpList.add(item);
                                msg = Message.obtain();
                                msg.what = SEARCH_FILTER;
                                msg.arg1 = search;
                                // Each message gets its own copy because mTmpList keeps growing on
                                // the worker thread after the message is queued.
                                msg.obj = new ArrayList<DeviceInfoModel>(mTmpList);
                                handler.sendMessage(msg);
                            }
                        }
                    }
                }
            }).start();
        }
    }

    private void clickClear() {
        // Clearing the text fires textWatcher, whose empty-key search restores the full list.
        main_search_close_icon.setText("");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (null != v) {
            int id = v.getId();
        }
    }

    @Override
    protected CharSequence getHeadTitle() {
        return "设备添加";
    }

    @Override
    protected void notifyListView() {
        // A finished load always shows the full list and resets curListData, then stops the
        // refresh animation. The empty-state view is only ever hidden here, never shown again.
        curListData = mData;
        mainGridViewAdpter.setList(mData);
        pullToRefreshGridViewBind.onRefreshComplete();
        if (!mData.isEmpty()) {
            noView.setVisibility(View.GONE);
        }

    }
}
