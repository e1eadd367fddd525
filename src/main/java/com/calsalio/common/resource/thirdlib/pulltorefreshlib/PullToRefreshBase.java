/*
 * Vertical LinearLayout that wraps one subclass-built view and turns an over-pull at its top or
 * bottom into a refresh. A touch is intercepted once a vertical move passes the touch slop, in a
 * direction the mode allows, while the subclass reports the view at that edge. The view then
 * follows the finger at half speed. A release past a density-scaled distance sets refreshing and
 * calls both listener kinds. No new pull starts until onRefreshComplete clears the refreshing
 * state.
 */
package com.calsalio.common.resource.thirdlib.pulltorefreshlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * 下拉刷新、上拉加载的容器：在可刷新视图到顶时下拉、到底时上拉，拉过一定距离松手即回调刷新
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /**
         * canPull consults these. DISABLED allows no pull, and BOTH allows either direction.
         */
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean canPullDown() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean canPullUp() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * 下拉和上拉都回调 onRefresh
     */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Finger travel is divided by this, so the view moves half as far as the finger.
     */
    private static final float FRICTION = 2.0f;
    /**
     * Release threshold, in dp of view travel. Because FRICTION is 2, the finger must travel twice
     * as far: at density 3 that is 180 px of view and 360 px of finger.
     */
    private static final int PULL_DISTANCE_DP = 60;

    protected T mRefreshableView;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    /**
     * Set when a refresh starts and cleared only by onRefreshComplete. While it is true, canPull
     * refuses every new pull.
     */
    private boolean mRefreshing;
    private boolean mBeingDragged;
    /**
     * Y position of the latest ACTION_DOWN. Every move offset is measured from it.
     */
    private float mDownY;
    private final int mTouchSlop;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Moves shorter than this count as taps or jitter, not as pulls.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Called from this constructor before the subclass's own field initialisers have run, so
        // createRefreshableView must not depend on them.
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * @return 可刷新视图是否已到顶部
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * @return 可刷新视图是否已到底部
     */
    protected abstract boolean isReadyForPullEnd();

    /**
     * @return 列表的第一项已完整显示 (列表为空时也算)
     */
    protected static boolean isFirstItemVisible(AbsListView listView) {
        View first = listView.getChildAt(0);
        // An empty list counts as at the top. Otherwise position 0 must be first and its top must
        // not be above the top padding.
        return first == null || (listView.getFirstVisiblePosition() == 0 && first.getTop() >= listView.getPaddingTop());
    }

    /**
     * @return 列表的最后一项已完整显示 (列表为空时也算)
     */
    protected static boolean isLastItemVisible(AbsListView listView) {
        View last = listView.getChildAt(listView.getChildCount() - 1);
        // An empty list counts as at the bottom. Otherwise the last item must be shown and its
        // bottom must lie inside the bottom padding.
        return last == null || (listView.getLastVisiblePosition() >= listView.getCount() - 1
                && last.getBottom() <= listView.getHeight() - listView.getPaddingBottom());
    }

    /**
     * 刷新状态变化时更新提示
     */
    protected void onRefreshing(boolean refreshing) {
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        onRefreshing(false);
    }

    private boolean canPull(float dy) {
        // A positive dy is a downward pull, which needs a start-capable mode and the view at its
        // top. A negative dy needs an end-capable mode and the view at its bottom.
        return !mRefreshing && ((dy > 0 && mMode.canPullDown() && isReadyForPullStart())
                || (dy < 0 && mMode.canPullUp() && isReadyForPullEnd()));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Clears drag state on each new gesture, so an earlier pull does not carry over.
                mDownY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (Math.abs(dy) > mTouchSlop && canPull(dy)) {
                    mBeingDragged = true;
                }
                break;
        }
        // Returning true takes the rest of the gesture from the child and routes it to
        // onTouchEvent.
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Computed before the switch. On ACTION_DOWN the value is stale but not used.
        float dy = ev.getY() - mDownY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                // Claims the gesture so later moves come here when no child consumed the down
                // event.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once dragging, the slop and edge checks are skipped, so the view keeps following
                // the finger even back past the start point.
                if (mBeingDragged || (Math.abs(dy) > mTouchSlop && canPull(dy))) {
                    mBeingDragged = true;
                    // For example, a 100 px finger move shifts the view by 50 px.
                    mRefreshableView.setTranslationY(dy / FRICTION);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    // Snaps straight back without animation, whether or not a refresh starts.
                    mRefreshableView.setTranslationY(0);
                    float pullDistance = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
                    // Only ACTION_UP can start a refresh; ACTION_CANCEL just resets. At density 2
                    // the threshold is 120 px, so dy must reach 240 px.
                    if (ev.getAction() == MotionEvent.ACTION_UP && Math.abs(dy) / FRICTION >= pullDistance) {
                        // Direction comes from the final dy, so a drag that crossed back over its
                        // start point refreshes the other way.
                        startRefresh(dy > 0);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startRefresh(boolean pullDown) {
        // Set before the listeners run, so a listener that calls onRefreshComplete at once leaves
        // it cleared.
        mRefreshing = true;
        onRefreshing(true);
        // Both listener kinds may be set, and each one that is set is called.
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
        if (mOnRefreshListener2 != null) {
            if (pullDown) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }
}
