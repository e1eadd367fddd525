package com.calsalio.common.resource.thirdlib.pulltorefreshlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.common.R;

/**
 * 可下拉刷新、上拉加载的 ListView；列表第一行是刷新提示的头部，所以数据的位置是 position - 1
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    private TextView mHeader;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        listView.setId(R.id.pull_to_refresh_list);
        mHeader = new TextView(context);
        mHeader.setText(R.string.pull_to_refresh_refreshing);
        mHeader.setVisibility(View.GONE);
        FrameLayout header = new FrameLayout(context);
        header.addView(mHeader);
        listView.addHeaderView(header, null, false);
        return listView;
    }

    @Override
    protected void onRefreshing(boolean refreshing) {
        mHeader.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        View first = listView.getChildAt(0);
        return first == null || (listView.getFirstVisiblePosition() == 0 && first.getTop() >= listView.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView listView = getRefreshableView();
        int count = listView.getCount();
        View last = listView.getChildAt(listView.getChildCount() - 1);
        return last == null || (listView.getLastVisiblePosition() >= count - 1
                && last.getBottom() <= listView.getHeight() - listView.getPaddingBottom());
    }
}
