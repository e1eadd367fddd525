/*
 * Wraps a SwipeListView in the PullToRefreshBase container and decides when a pull may start. The
 * pull-down gesture is allowed only at the top of the list and the pull-up only at the bottom.
 */
package het.com.zm.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;

/**
 * 可下拉刷新、上拉加载的 SwipeListView（没有头部行，数据的位置就是 position）
 */
public class PullToRefreshSwipeListView extends PullToRefreshBase<SwipeListView> {

    public PullToRefreshSwipeListView(Context context) {
        super(context);
    }

    public PullToRefreshSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected SwipeListView createRefreshableView(Context context, AttributeSet attrs) {
        // The attrs are not passed on, so XML attributes of this container do not reach the inner
        // list.
        return new SwipeListView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        // -1 checks scrolling toward the top. True when the list cannot move further up, which
        // includes an empty list.
        return !getRefreshableView().canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // 1 checks scrolling toward the bottom, so loading more is allowed only once the last row
        // is fully in view.
        return !getRefreshableView().canScrollVertically(1);
    }
}
