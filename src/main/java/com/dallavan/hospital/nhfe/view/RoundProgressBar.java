/*
 * Draws a progress ring: first a full grey track, then a green arc with round ends, starting at
 * the top, whose sweep is proportional to progress. setProgress clamps the value and asks for a
 * redraw, and it works from any thread.
 */
package com.dallavan.hospital.nhfe.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 圆环进度条：灰色圆环上从顶部顺时针画出 0-100 的进度。
 */
public class RoundProgressBar extends View {
    private static final int MAX = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float strokeWidth;
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A 6 dp stroke, converted to pixels once for the screen's density.
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** 进度，0 到 100；超出的值按边界处理 */
    public synchronized void setProgress(int progress) {
        // For example, 150 becomes 100 and -5 becomes 0, so the sweep never passes a full circle
        // or goes backwards.
        this.progress = Math.max(0, Math.min(MAX, progress));
        // postInvalidate rather than invalidate, so callers on background threads can update the
        // ring.
        postInvalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval's path, so the oval is inset by half the stroke width.
        // This keeps the drawn ring inside the padding.
        float half = strokeWidth / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        paint.setColor(Color.parseColor("#E0E0E0"));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#4CAF50"));
        // -90 degrees is the top. For example, progress 25 sweeps 360 * 25 / 100 = 90 degrees, a
        // quarter turn clockwise. Multiplying in float before dividing keeps fractional degrees.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
    }
}
