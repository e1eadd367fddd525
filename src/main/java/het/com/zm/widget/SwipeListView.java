/*
 * Adds swipe-to-reveal rows to a ListView. dispatchTouchEvent watches each gesture itself. Once a
 * mostly horizontal move passes the touch slop, it cancels the normal list and row handling and
 * scrolls the touched row's content sideways. On release the row snaps fully open or shut. The
 * open row is kept in a static field, so touching another row closes it.
 */
package het.com.zm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 可左滑的列表：每行是横向的 LinearLayout，左边 item_left 占满一行，右边 item_right 宽 getRightViewWidth()，
 * 左滑过一半松手露出右边的按钮，否则收回；同一时间只有一行露出（mCurrentItemView）
 */
public class SwipeListView extends ListView {
    /** 右边按钮的宽度 */
    private static final int RIGHT_WIDTH_DP = 80;
    /** 露出右边按钮的那一行 */
    public static View mCurrentItemView;

    private final int mRightViewWidth;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private View mTouchedView;
    /**
     * True once the current gesture has been taken over as a horizontal swipe. It is reset on each
     * DOWN.
     */
    private boolean mSwiping;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 80 dp in pixels. For example, a density of 2 gives 160 px.
        mRightViewWidth = (int) (RIGHT_WIDTH_DP * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public int getRightViewWidth() {
        return mRightViewWidth;
    }

    /**
     * 收回这一行的右边按钮
     */
    public void hiddenRight(View view) {
        if (view != null) {
            // Closing is done by scrolling the row's content back to x = 0, so row layouts must
            // put the buttons beyond the right edge.
            view.scrollTo(0, 0);
        }
        if (view == mCurrentItemView) {
            mCurrentItemView = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // dx is measured from the last DOWN. On DOWN itself the value is stale and is not used.
        float dx = ev.getX() - mDownX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                int position = pointToPosition((int) mDownX, (int) mDownY);
                // pointToPosition gives an adapter position, and getChildAt needs an index among
                // visible children, hence the subtraction.
                mTouchedView = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                if (mCurrentItemView != null && mCurrentItemView != mTouchedView) {
                    // Touching anywhere other than the open row closes it, before the new gesture
                    // is handled.
                    hiddenRight(mCurrentItemView);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The swipe starts only when horizontal travel passes the touch slop and is larger
                // than vertical travel, so vertical scrolling still reaches the list.
                if (!mSwiping && mTouchedView != null && Math.abs(dx) > mTouchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mSwiping = true;
                    //列表和行不再处理这次触摸
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    // A copy of the event marked CANCEL makes the list and the row drop any
                    // pressed or long-press state. Later events for this gesture are kept from
                    // them by the return below.
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    int start = mTouchedView == mCurrentItemView ? mRightViewWidth : 0;
                    // An open row starts from full width. Example with 160 px width: a closed row
                    // dragged 100 px left scrolls to 100, and an open row dragged 50 px right
                    // scrolls to 110. The result is clamped to 0..width.
                    mTouchedView.scrollTo((int) Math.max(0, Math.min(mRightViewWidth, start - dx)), 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    // Past half the width, the row snaps open and becomes the one open row;
                    // otherwise it closes. Both examples above exceed 80, so both rows end open.
                    if (mTouchedView.getScrollX() > mRightViewWidth / 2) {
                        mTouchedView.scrollTo(mRightViewWidth, 0);
                        mCurrentItemView = mTouchedView;
                    } else {
                        hiddenRight(mTouchedView);
                    }
                }
                break;
            default:
                break;
        }
        // While swiping, every event is consumed here and never reaches the list.
        return mSwiping || super.dispatchTouchEvent(ev);
    }
}
