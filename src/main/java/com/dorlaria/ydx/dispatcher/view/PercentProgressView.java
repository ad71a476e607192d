/*
 * Shows progress as a ring: a full circle in the line colour, a primary-coloured arc from the top,
 * clockwise, sweeping progress percent of 360 degrees, and the percentage as text in the middle.
 * setProgress stores the value and invalidates, and onDraw works out the ring's bounds from the
 * current size each time it draws.
 */
package com.dorlaria.ydx.dispatcher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;
import com.dorlaria.ydx.dispatcher.R;

/**
 * 下载进度：灰色圆环上从顶部顺时针画出已完成的蓝色部分，中间显示百分比
 */
public class PercentProgressView extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    // 0..100
    private int progress;

    public PercentProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both rings use the same stroke width, so the arc lies exactly over the grey circle.
        float stroke = SizeUtils.dp2px(6);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(ContextCompat.getColor(context, R.color.line));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        textPaint.setColor(ContextCompat.getColor(context, R.color.black));
        textPaint.setTextSize(SizeUtils.sp2px(18));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by half the stroke so the stroke's outer edge touches the largest
        // centred square; a 200x100 view with a 12 px stroke gives size 100 and an oval from
        // (56,6) to (144,94).
        float half = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        oval.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // In drawArc, -90 degrees is the top and angles grow clockwise; a progress of 25 sweeps 90
        // degrees and ends at the right.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, progressPaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Ascent is negative, so taking off half of ascent plus descent moves the baseline down
        // until the glyphs are centred on the view's middle.
        float baseline = getHeight() / 2f - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(progress + "%", getWidth() / 2f, baseline, textPaint);
    }
}
