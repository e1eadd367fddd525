/*
 * Draws a vertical list of strings around the centre line, with the selected row centred. Touch
 * moves add to a pixel offset, and each half-row of drag moves the selection by one row. Any other
 * touch action clears the offset, so the view snaps back to the selected row.
 */
package het.com.zm.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器：竖直排列的文字，中间一行为选中项；上下拖动换选中项，松手时停在选中项上
 */
public class PickerView extends View {
    /**
     * The list is held by reference. Its size bounds mSelected in drawing and dragging.
     */
    private List<String> mData = new ArrayList<>();
    private int mSelected;
    private boolean mScrollable = true;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRowHeight;
    private float mLastY;
    //拖动的偏移
    private float mOffset;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        // Rows are 2.5 text heights apart. For example, a 45 px text size gives 112.5 px rows.
        mRowHeight = mPaint.getTextSize() * 2.5f;
    }

    public void setData(List<String> data) {
        mData = data;
        // The selection is reset to the first item, so an index from an older list is never
        // carried over.
        mSelected = 0;
        invalidate();
    }

    public void setScrollable(boolean scrollable) {
        mScrollable = scrollable;
    }

    public void setSelected(int selected) {
        // No bounds check is made here. Callers must pass an index within the current data.
        mSelected = selected;
        invalidate();
    }

    /**
     * @return 选中项的文字，没有数据时为 null
     */
    public String getCurrentSelected() {
        return mData.isEmpty() ? null : mData.get(mSelected);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        for (int i = 0; i < mData.size(); i++) {
            // Row i sits (i - mSelected) rows from centre, plus the drag offset.
            float y = centerY + (i - mSelected) * mRowHeight + mOffset;
            // 离中间越远越淡
            float distance = Math.min(1, Math.abs(y - centerY) / (getHeight() / 2f));
            mPaint.setColor(i == mSelected ? Color.BLACK : Color.GRAY);
            mPaint.setAlpha((int) (255 * (1 - distance * 0.8f)));
            // Subtracting half of ascent plus descent centres the glyphs vertically on y instead
            // of using y as the baseline.
            canvas.drawText(mData.get(i), getWidth() / 2f, y - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled or empty the touch goes to the default View handling, and nothing here is
        // changed.
        if (!mScrollable || mData.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // 拖过半行即换选中项: 下拖选上一项，上拖选下一项
                while (mOffset > mRowHeight / 2 && mSelected > 0) {
                    mSelected--;
                    mOffset -= mRowHeight;
                }
                while (mOffset < -mRowHeight / 2 && mSelected < mData.size() - 1) {
                    mSelected++;
                    mOffset += mRowHeight;
                }
                break;
            default:
                // UP, CANCEL and any other action drop the offset, which snaps the rows back to
                // the selected item.
                mOffset = 0;
                break;
        }
        invalidate();
        return true;
    }
}
