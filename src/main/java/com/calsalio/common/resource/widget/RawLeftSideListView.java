/*
 * A ListView that turns a leftward swipe on a row into a delete button shown over that row's right
 * end. onTouchEvent follows one gesture at a time: down closes any open button and records the
 * start point and row, move slides that row left in flexible mode, and release or cancel snaps the
 * row back and decides whether to show the button. Tapping the button closes its PopupWindow and
 * reports the row view and position to the delete listener.
 */
package com.calsalio.common.resource.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calsalio.common.R;

/**
 * 左滑删除列表：向左滑动一行后在行尾显示删除按钮，点击后回调 OnItemDeleteListener
 */
public class RawLeftSideListView extends ListView {

    public interface OnItemDeleteListener {
        void onItemDelete(View item, int position);
    }

    private OnItemDeleteListener mOnItemDeleteListener;
    private boolean mFlexible = true;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * INVALID_POSITION when the touch started outside any row; getItemView then returns null and
     * no row is moved or offered for deletion.
     */
    private int mDownPosition = INVALID_POSITION;
    /**
     * Non-null only while a delete button is showing; hideDelete clears it.
     */
    private PopupWindow mDeleteWindow;

    public RawLeftSideListView(Context context) {
        this(context, null);
    }

    public RawLeftSideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        mOnItemDeleteListener = listener;
    }

    /**
     * @param flexible 滑动时行是否跟随手指移动
     */
    public void setFlexible(boolean flexible) {
        mFlexible = flexible;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hideDelete();
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
                break;
            case MotionEvent.ACTION_MOVE:
                View moving = getItemView(mDownPosition);
                // Only leftward travel moves the row; dragging right leaves it in place.
                if (mFlexible && moving != null && ev.getX() < mDownX) {
                    moving.setTranslationX(ev.getX() - mDownX);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                View item = getItemView(mDownPosition);
                if (item != null) {
                    item.setTranslationX(0);
                }
                float dx = mDownX - ev.getX();
                // The swipe must go left more than twice the touch slop and farther sideways than
                // vertically: with slop 8, dx 40 and dy 10 shows the button, while dx 40 and dy 50
                // does not. Returning true keeps the release from reaching the list as an item
                // click.
                if (item != null && dx > mTouchSlop * 2 && Math.abs(ev.getY() - mDownY) < dx) {
                    showDelete(item, mDownPosition);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private View getItemView(int position) {
        if (position == INVALID_POSITION) {
            return null;
        }
        // Child views are indexed from the first visible row, so a row scrolled out of view gives
        // null.
        return getChildAt(position - getFirstVisiblePosition());
    }

    private void showDelete(final View item, final int position) {
        TextView delete = new TextView(getContext());
        delete.setId(R.id.raw_left_side_delete);
        delete.setText(R.string.common_delete);
        delete.setTextColor(Color.WHITE);
        delete.setBackgroundColor(0xFFE53935);
        delete.setGravity(Gravity.CENTER);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDelete();
                if (mOnItemDeleteListener != null) {
                    mOnItemDeleteListener.onItemDelete(item, position);
                }
            }
        });
        // The button is twice as wide as the row is tall; a 60-pixel row gives a 120 by 60 button.
        int width = item.getHeight() * 2;
        mDeleteWindow = new PopupWindow(delete, width, item.getHeight());
        // The x offset lines the button's right edge up with the row's, and the negative y offset
        // lifts it from below the row onto it.
        mDeleteWindow.showAsDropDown(item, item.getWidth() - width, -item.getHeight());
    }

    private void hideDelete() {
        if (mDeleteWindow != null) {
            mDeleteWindow.dismiss();
            mDeleteWindow = null;
        }
    }
}
