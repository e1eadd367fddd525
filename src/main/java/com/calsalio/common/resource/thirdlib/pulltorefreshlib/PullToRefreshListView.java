/*
 * Supplies the ListView that the pull-to-refresh base class wraps, with one header row that shows
 * a refreshing text while a refresh runs. The base class builds the list through
 * createRefreshableView, toggles the header text through onRefreshing, and asks the two readiness
 * checks whether a pull may start at the top or the bottom.
 */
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
    /**
     * Created in createRefreshableView, so onRefreshing needs that to have run first.
     */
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
        // The wrapper frame is the header row itself, and with null data and isSelectable false it
        // cannot be selected; only the inner text is shown or hidden.
        listView.addHeaderView(header, null, false);
        return listView;
    }

    /**
     * 列表没有数据时显示的视图 (不计刷新头部)
     */
    public void setEmptyView(View emptyView) {
        getRefreshableView().setEmptyView(emptyView);
    }

    @Override
    protected void onRefreshing(boolean refreshing) {
        mHeader.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return isFirstItemVisible(getRefreshableView());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return isLastItemVisible(getRefreshableView());
    }
}
