/*
 * Stand-in for the pull-to-refresh library's grid (the library is served only as an apklib): the
 * app's own pull-to-refresh container (com.calsalio.common.resource.thirdlib.pulltorefreshlib) around
 * a HeaderGridView, pulled from either end.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.calsalio.common.R;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.HeaderGridView;

public class PullToRefreshGridViewBind extends PullToRefreshBase<HeaderGridView> {

    public PullToRefreshGridViewBind(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMode(Mode.BOTH);
    }

    @Override
    protected HeaderGridView createRefreshableView(Context context, AttributeSet attrs) {
        HeaderGridView gridView = new HeaderGridView(context, attrs);
        gridView.setId(R.id.pull_to_refresh_grid);
        return gridView;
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
