/*
 * Draws WAVE_COUNT circles that grow from the centre out to half the smaller side while fading,
 * spaced evenly over WAVE_PERIOD ms. While mRunning is set, each onDraw schedules the next frame.
 * stop() clears the flag, so the next draw paints nothing and ends the loop.
 */
package com.calsalio.bindlibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫描时的水波纹: 从中心向外扩散并逐渐变淡的圆圈, start() 开始, stop() 停止
 */
public class CircleWaveView extends View {

    private static final long WAVE_PERIOD = 2000;
    private static final int WAVE_COUNT = 3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mRunning;
    private long mStartTime;

    public CircleWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setWaveColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void start() {
        // Repeat calls while running keep the first start time, so the waves do not jump back.
        if (!mRunning) {
            mRunning = true;
            mStartTime = SystemClock.uptimeMillis();
            invalidate();
        }
    }

    public void stop() {
        mRunning = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mRunning) {
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        long elapsed = SystemClock.uptimeMillis() - mStartTime;
        int alpha = mPaint.getAlpha();
        for (int i = 0; i < WAVE_COUNT; i++) {
            // The circles are offset by 0, 666 and 1333 ms. At elapsed = 500, the phases are 0.25,
            // 0.583 and 0.917, which gives alphas 191, 106 and 21 and radii at 25%, 58% and 92% of
            // maxRadius.
            float phase = ((elapsed + i * WAVE_PERIOD / WAVE_COUNT) % WAVE_PERIOD) / (float) WAVE_PERIOD;
            mPaint.setAlpha((int) (255 * (1 - phase)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * phase, mPaint);
        }
        // Restores the alpha that setWaveColor left on the paint.
        mPaint.setAlpha(alpha);
        postInvalidateOnAnimation();
    }
}
