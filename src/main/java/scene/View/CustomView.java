/*
 * Base class for hand-drawn views. It converts dp and sp values to pixels, measures text height
 * from a Paint and picks a size from a MeasureSpec.
 */
package scene.View;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 自绘控件的基类：dp、sp 换算，文字高度和按测量模式取尺寸
 */
public class CustomView extends View {

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected int dp(int dp) {
        // The cast truncates. For example, at density 1.5, dp(5) is 7.5, which becomes 7 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    protected float sp(int sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    protected int getTextHeight(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Rounds up so a text line always fits. For example, ascent -33.2 and descent 8.5 give
        // 41.7, which becomes 42.
        return (int) Math.ceil(metrics.descent - metrics.ascent);
    }

    /**
     * EXACTLY 取给定尺寸，AT_MOST 取两者中小的，UNSPECIFIED 取 preferred
     */
    protected int getMeasurement(int measureSpec, int preferred) {
        int size = MeasureSpec.getSize(measureSpec);
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.EXACTLY:
                return size;
            case MeasureSpec.AT_MOST:
                // Example: AT_MOST 300 with preferred 400 returns 300, and with preferred 200
                // returns 200.
                return Math.min(preferred, size);
            default:
                return preferred;
        }
    }
}
