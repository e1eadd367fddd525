/*
 * A vertical picker that draws its rows itself instead of scrolling. Each change of adapter,
 * visible count or current item clears the layout and inflates fresh rows around the current
 * index. Finger movement is turned into whole-row steps that go through setCurrentItem, which
 * clamps the index, rebuilds the rows and then tells the change listeners. Scroll listeners hear
 * only the start and the end of each touch gesture.
 */
package scene.View.wheeltools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：显示当前项和上下各 visibleItems / 2 项（至少各一项），上下拖动一行的高度切换一项
 */
public class WheelView extends LinearLayout {
    private ListAdapter mAdapter;
    private int mVisibleItems = 2;
    private int mCurrentItem;
    private final int mItemHeight;
    private float mLastY;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Every row is a fixed 36 dp high, and the touch code divides finger travel by this value
        // to count steps.
        mItemHeight = (int) (36 * getResources().getDisplayMetrics().density);
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        rebuild();
    }

    public void setViewAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        rebuild();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * 超出范围的序号取最近的一项
     */
    public void setCurrentItem(int index) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        // Clamps the index: with 5 items, 7 becomes 4 and -2 becomes 0, so a swipe past either end
        // stops at the last or the first item.
        index = Math.max(0, Math.min(mAdapter.getCount() - 1, index));
        int old = mCurrentItem;
        mCurrentItem = index;
        // The rows are rebuilt before listeners are told, so they see the wheel already showing
        // the new item.
        rebuild();
        if (old != index) {
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    private void rebuild() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        // Rows on each side of the current one: 5 gives 2, while 0, 1 or 2 each give 1, so at
        // least three rows are shown.
        int side = Math.max(1, mVisibleItems / 2);
        for (int i = mCurrentItem - side; i <= mCurrentItem + side; i++) {
            // Positions before the first item or after the last get an empty View as a spacer,
            // which keeps the current item in the middle row. No convertView is passed, so rows
            // are never reused.
            View row = i >= 0 && i < mAdapter.getCount() ? mAdapter.getView(i, null, this) : new View(getContext());
            // 当前项清楚显示，其余变淡
            row.setAlpha(i == mCurrentItem ? 1f : 0.35f);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, mItemHeight));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                for (OnWheelScrollListener listener : mScrollingListeners) {
                    listener.onScrollingStarted(this);
                }
                // Consuming the down event is what brings the later move and up events here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // 手指上移到下一项，下移到上一项
                int steps = (int) ((mLastY - event.getY()) / mItemHeight);
                if (steps != 0) {
                    // Only whole steps are taken from mLastY. In the 150 px example it moves by
                    // 144 px, so the 6 px left over count toward the next step.
                    mLastY -= steps * mItemHeight;
                    setCurrentItem(mCurrentItem + steps);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                for (OnWheelScrollListener listener : mScrollingListeners) {
                    listener.onScrollingFinished(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
