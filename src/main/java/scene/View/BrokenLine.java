/*
 * Draws an animated line chart of adapter values on a white background. setAdapter resets the
 * position, builds one grow animator per item, and schedules startAnimation for the next pre-draw.
 * onMeasure sizes the view, maps values to points, and builds the line path with cumulative
 * segment lengths. The phase animator calls setPhase each frame, which reveals the line through a
 * dash effect, extends a filled shadow under the drawn part, and starts each point's grow
 * animation when the line reaches it. onDraw paints line, shadow and reached points, with a label
 * appearing once its point has finished growing.
 */
package scene.View;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.LinearInterpolator;

import com.calsalio.common.utils.ScreenUtils;
import com.calsalio.device.R;

import java.util.ArrayList;
import java.util.List;

public class BrokenLine extends scene.View.CustomView {


    private int mViewWidth;
    private int mViewHeight;
    /**
     * Height used to map values to y positions; onMeasure sets it equal to the view height.
     */
    private int mContentHeight;
    private Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    /**
     * Holds a left anchor at x 0 on the bottom edge, then one point per adapter item, then a right
     * anchor, so item i is at index i + 1.
     */
    private List<Point> mPoints = new ArrayList<>();
    private int mGridNum = 8;
    private Path mLinePath = new Path();
    private Path mShadowPath = new Path();
    /**
     * Last value set by the animator: 1 means nothing revealed, 0 the whole line.
     */
    private float mPhase;
    private float mPathLength;
    /**
     * Cumulative path length at the end of each segment; entry k ends at mPoints[k + 1], so the
     * last entry equals mPathLength.
     */
    private List<Float> mPathLengthList = new ArrayList<>();
    /**
     * Lower and upper bounds, as fractions of content height measured from the bottom, that item
     * values are mapped into.
     */
    private float mMinPercent;
    private float mMaxPercent;

    private Adapter mAdapter;
    private int mGridWidth;
    public int mTotalWidth;
    private int mAnimationDuration = 3000;
    private int mRadiusAnimDuration = 500;
    /**
     * Count of path-length entries the reveal has passed; drawPoints draws indices up to it, and
     * startRadiusAnimation reads it as the item index before it is incremented.
     */
    private int mCurrentPosition;
    private boolean isAnimating = false;
    ValueAnimator animator;
    /**
     * One grow animator per item; animator i sizes the circles of mPoints[i + 1].
     */
    private List<ValueAnimator> mRadiusAnimators = new ArrayList<>();

    public BrokenLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BrokenLine(Context context) {
        this(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BrokenLine, 0, 0);
        mGridNum = typedArray.getInteger(R.styleable.BrokenLine_gridNum, 8);
        mAnimationDuration = typedArray.getInteger(R.styleable.BrokenLine_animationDuration, 3000);
        mRadiusAnimDuration = typedArray.getInteger(R.styleable.BrokenLine_radiusAnimDuraion, 500);
        typedArray.recycle();
        mTextPaint.setColor(COLOR_TOP_TEXT);
        mTextPaint.setTextSize(sp(TEXT_SIZE));
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mLinePaint.setColor(COLOR_LINE);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(dp(LINE_WIDTH));

        mShadowPaint.setColor(COLOR_SHAODW);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Columns divide the screen width, not the view width, so item i sits at x = (i + 1) ×
        // grid width whatever the view's own width.
        mGridWidth = ScreenUtils.getScreenWidth(getContext()) / mGridNum;
        if (mAdapter != null) {
            mTotalWidth = measureWidth(widthMeasureSpec);

        } else {
            mTotalWidth = MeasureSpec.getSize(widthMeasureSpec);
        }
        mViewWidth = MeasureSpec.getSize(widthMeasureSpec);
        mViewHeight = MeasureSpec.getSize(heightMeasureSpec);
        mContentHeight = mViewHeight;
        if (mAdapter != null) {
            // Order matters: points need the percent range, and the path and its lengths need the
            // points.
            updatePercentRange();
            updatePoints();
            updatePath();

        }
        setMeasuredDimension(mTotalWidth, heightMeasureSpec);
    }

    public boolean isAnimating() {
        return isAnimating;
    }

    private int measureWidth(int measureSpec) {
        // One column more than the item count leaves room after the last item: 10 items with 8
        // columns give 11 grid widths plus 2 pixels, unless the view width kept from the previous
        // measure is larger.
        int horizontalGridNum = Math.max(mGridNum, mAdapter.getItemCount() + 1);
        int preferred = mGridWidth * horizontalGridNum + 2;
        preferred = Math.max(preferred, mViewWidth);
        return getMeasurement(measureSpec, preferred);
    }

    private void updatePercentRange() {
        // The bottom margin fits an outer circle plus 2 dp; the top margin fits a label, 4 dp and
        // an outer circle.
        int mMinH = dp(RADIUS_OUTTER) + dp(2);
        int mMaxH = mContentHeight - getTextHeight(mTextPaint) - dp(4) - dp(RADIUS_OUTTER);
        mMinPercent = (float) mMinH / mContentHeight;
        mMaxPercent = (float) mMaxH / mContentHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        if (mAdapter != null) {
            drawGraph(canvas);
        }
    }

    private void drawBackground(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
    }

    private void drawGraph(Canvas canvas) {
        // The shadow is painted after the line and the points last, so circles sit on top of both.
        drawLines(canvas);
        drawShadow(canvas);
        drawPoints(canvas);
    }

    private void drawShadow(Canvas canvas) {
        canvas.drawPath(mShadowPath, mShadowPaint);
    }

    private void drawLines(Canvas canvas) {
        canvas.drawPath(mLinePath, mLinePaint);
    }

    private void drawPoints(Canvas canvas) {
        // Index 0 and index itemCount + 1 are anchors with no circle; mCurrentPosition reaches the
        // right anchor's index once the reveal completes.
        for (int i = 0; i <= mCurrentPosition; i++) {
            if (i <= 0 || i >= mAdapter.getItemCount() + 1) {
                continue;
            }
            Point p = mPoints.get(i);

            // The radius grows from 1 to RADIUS_OUTTER in dp; middle and inner circles keep 7:9
            // and 5:9 of it, so at full size they are 9, 7 and 5 dp.
            int radius = (Integer) mRadiusAnimators.get(i - 1).getAnimatedValue();
            mPointPaint.setColor(COLOR_CIRCLE_OUTTER);
            canvas.drawCircle(p.x, p.y, dp(radius), mPointPaint);

            mPointPaint.setColor(COLOR_CIRCLE_MIDDLE);
            canvas.drawCircle(p.x, p.y, dp((int) (radius * RADIUS_MIDDLE / (float) RADIUS_OUTTER)), mPointPaint);

            mPointPaint.setColor(COLOR_CIRCLE_INNER);
            canvas.drawCircle(p.x, p.y, dp((int) (radius * RADIUS_INNTER / (float) RADIUS_OUTTER)), mPointPaint);

            // A label appears only once its grow animation has stopped; that animator's end
            // listener triggers the redraw that shows it.
            if (!mRadiusAnimators.get(i - 1).isRunning()) {
                int textY = p.y - dp(RADIUS_OUTTER) - dp(2);
                canvas.drawText(p.topText, p.x, textY, mTextPaint);
            }
        }
    }


    /**
     * Called by the ObjectAnimator through the "phase" property, which runs from 1 to 0. The
     * revealed length is pathLength × (1 - phase). Each time it passes the next point's entry in
     * mPathLengthList, that point's grow animation starts. Every point passed since the last
     * frame is advanced.
     */
    public void setPhase(float phase) {
        mPhase = phase;
        mLinePaint.setPathEffect(createPathEffect(mPathLength, phase, 0f));
        // With a path of 300 and phase 0.25, l is 225; the loop can pass several points in one
        // frame, starting each one's animator in order.
        float l = mPathLength * (1 - phase);
        while (mCurrentPosition < mPathLengthList.size() && l >= mPathLengthList.get(mCurrentPosition)) {
            startRadiusAnimation();
            mCurrentPosition++;
        }
        updateShadowPath(l);
        invalidate();
    }

    public float getPhase(float phase) {
        return mPhase;
    }

    /**
     * 用虚线的偏移量让折线随 phase 逐渐显示
     */
    private static PathEffect createPathEffect(float pathLength, float phase, float offset) {
        // A dash and a gap, each the full path length, shifted by phase × length: phase 1 pushes
        // the dash entirely off the path, phase 0 shows all of it, phase 0.5 shows the first half.
        return new DashPathEffect(new float[]{pathLength, pathLength},
                Math.max(phase * pathLength, offset));
    }

    public void startAnimation() {
        // The animator reaches setPhase by reflection through the name "phase", so that setter's
        // name must stay as it is.
        animator = ObjectAnimator.ofFloat(this, "phase", 1, 0);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(mAnimationDuration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAnimating = false;
                animator.cancel();
            }
        });
        animator.start();
    }

    private void startRadiusAnimation() {
        // The last path-length entry belongs to the right anchor, which has no animator, so that
        // index is skipped.
        if (mCurrentPosition < mAdapter.getItemCount()) {


            final ValueAnimator animator = mRadiusAnimators.get(mCurrentPosition);
            animator.start();
        }
    }

    private void setUpAnimators() {
        mRadiusAnimators.clear();
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            // Tension 6 lets the integer radius dip below 1 and overshoot RADIUS_OUTTER before
            // settling at it.
            ValueAnimator animator = ValueAnimator.ofInt(1, RADIUS_OUTTER);
            animator.setInterpolator(new AnticipateOvershootInterpolator(6));
            animator.setDuration(mRadiusAnimDuration);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    invalidate();
                }
            });
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    invalidate();
                }
            });
            mRadiusAnimators.add(animator);
        }
    }

    public void setAdapter(Adapter adapter) {
        // Stops a running reveal before the adapter and the lists it reads are replaced.
        if (animator != null) {
            animator.cancel();
        }
        mAdapter = adapter;
        mCurrentPosition = 0;
        setUpAnimators();
        requestLayout();
        // The reveal starts at the first pre-draw after the relayout, once onMeasure has built
        // points and lengths; the listener removes itself so it fires only once.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                startAnimation();
                return true;
            }
        });

    }

    private void updateShadowPath(float currentPathLength) {
        mShadowPath.reset();
        float lastX = 0, lastY = 0;
        int breakPoint = 0;
        // A zero length means no path has been built yet, so the shadow stays empty and no list is
        // indexed.
        if (mPathLength == 0) {
            return;
        }

        // Fully revealed: the shadow follows every point through to the right anchor.
        if (currentPathLength >= mPathLengthList.get(mPathLengthList.size() - 1)) {
            breakPoint = mPoints.size() - 2;
            Point lastPoint = mPoints.get(mPoints.size() - 1);
            lastX = lastPoint.x;
            lastY = lastPoint.y;
        } else {
            // Finds the first segment whose end length reaches l and interpolates along it; with a
            // segment from 100 to 160 and l = 130, partLength 30 of 60 puts the edge halfway
            // between the two points.
            for (int i = 0; i < mPathLengthList.size(); i++) {
                float length = mPathLengthList.get(i);
                if (currentPathLength <= length) {
                    if (i + 1 >= mPoints.size()) {
                        continue;
                    }

                    breakPoint = i;
                    Point left = mPoints.get(i);
                    Point right = mPoints.get(i + 1);

                    float partLength, branchLength;
                    if (i == 0) {
                        partLength = currentPathLength;
                        branchLength = mPathLengthList.get(0);
                    } else {
                        partLength = currentPathLength - mPathLengthList.get(i - 1);
                        branchLength = mPathLengthList.get(i) - mPathLengthList.get(i - 1);
                    }
                    if (partLength != 0) {
                        lastX = (right.x - left.x) * partLength / branchLength + left.x;
                        lastY = (right.y - left.y) * partLength / branchLength + left.y;
                    } else {
                        lastX = left.x;
                        lastY = left.y;
                    }
                    break;
                }
            }
        }

        Point firstPoint = mPoints.get(0);
        // Shadow vertices sit one pixel below the line's, following the points already passed and
        // then the interpolated edge.
        mShadowPath.moveTo(firstPoint.x, firstPoint.y + 1);
        for (int i = 1; i <= breakPoint; i++) {
            Point p = mPoints.get(i);
            mShadowPath.lineTo(p.x, p.y + 1);
        }
        mShadowPath.lineTo(lastX, lastY + 1);

        // Drops to the content bottom at the edge's x, and close returns to the first point, which
        // lies on the bottom edge, so the area under the drawn line is filled.
        mShadowPath.lineTo(lastX, mContentHeight + 1);
        mShadowPath.close();
    }

    private void updatePoints() {
        mPoints.clear();
        Point firstPoint = new Point();
        firstPoint.y = mViewHeight;
        mPoints.add(firstPoint);

        Range range = getRange(mAdapter);
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            Point point = new Point();
            point.x = (i + 1) * mGridWidth;
            // y is counted from the top, so fraction p gives y = h × (1 − p); with bounds 0.1 to
            // 0.8, range 10 to 30, value 20 and h 200, p is 0.45 and y is 110.
            point.y = (int) (mContentHeight * (1.0 - getPercent(range, mAdapter.getValue(i))));
            point.topText = mAdapter.getTopText(i);
            mPoints.add(point);

        }
        Point lastPoint = new Point();
        // The right anchor keeps the default y of 0, so the last segment runs to the top edge at
        // the view width.
        lastPoint.x = mViewWidth;
        mPoints.add(lastPoint);
    }

    private void updatePath() {
        mLinePath.reset();
        mPathLengthList.clear();
        for (int i = 0; i < mPoints.size(); i++) {
            Point p = mPoints.get(i);
            if (i == 0) {
                mLinePath.moveTo(p.x, p.y);
            } else {
                mLinePath.lineTo(p.x, p.y);
                // Measuring after each lineTo gives the cumulative length up to that point, not
                // the length of the segment alone.
                PathMeasure m = new PathMeasure(mLinePath, false);
                mPathLengthList.add(m.getLength());
            }
        }

        PathMeasure measure = new PathMeasure(mLinePath, false);
        mPathLength = measure.getLength();

    }

    private Range getRange(Adapter adapter) {
        Range range;
        int count = adapter.getItemCount();
        if (count == 0) {
            range = new Range(0, 0);
        } else {
            int min = adapter.getValue(0);
            int max = adapter.getValue(0);
            for (int i = 0; i < count; i++) {
                int value = adapter.getValue(i);
                if (value < min) {
                    min = value;
                }
                if (value > max) {
                    max = value;
                }
            }
            // Constructor order is max first, then min.
            range = new Range(max, min);
        }
        return range;
    }

    private double getPercent(Range range, int real) {
        // When all values are equal, which includes a single item, every point maps to 0.5 and no
        // division by zero occurs.
        return range.max == range.min ? 0.5
                : mMinPercent + (double) (mMaxPercent - mMinPercent) * (real - range.min) / (range.max - range.min);
    }

    public interface Adapter {
        int getItemCount();

        int getValue(int position);

        String getTopText(int position);
    }

    static class Range {
        long max;
        long min;

        public Range() {
        }

        public Range(long max, long min) {
            this.max = max;
            this.min = min;
        }
    }

    static class Point {
        String topText = "";
        int x;
        int y;
    }

    public static final int LINE_WIDTH = 1;
    public static final int RADIUS_OUTTER = 9;
    public static final int RADIUS_MIDDLE = 7;
    public static final int RADIUS_INNTER = 5;
    public static final int TEXT_SIZE = 14;
    public static final int COLOR_TOP_TEXT = 0xff3eb1fa;
    public static final int COLOR_LINE = 0xff3eb1fa;
    public static final int COLOR_SHAODW = 0xeeeeeeee;
    public static final int COLOR_CIRCLE_OUTTER = 0x669bd8ff;
    public static final int COLOR_CIRCLE_MIDDLE = 0xff3eb1fa;
    public static final int COLOR_CIRCLE_INNER = 0xffffffff;

    public static final int ANIMATION_TIME = 3000;

}
