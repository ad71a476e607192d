// Stand-in for WheelPicker (com.aigestudio.wheelpicker, not served on Maven Central): a vertical
// wheel of text items drawn on a canvas. Dragging or flinging turns it; when it settles, the item
// in the middle becomes the current one and the listener is told. Setting the data or the
// selected position from code does not call the listener.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    /**
     * Fixed at five rows in this stub, whereas WheelPicker lets setVisibleItemCount change it.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private List<?> data = new ArrayList<>();
    private int itemSpace;
    private int currentPosition;
    /** Distance scrolled from item 0 being in the middle, in pixels. */
    private int scrollY;
    private boolean debug;
    private OnItemSelectedListener onItemSelectedListener;

    private VelocityTracker velocityTracker;
    private float lastY;
    private boolean settling;

    public WheelPicker(Context context) {
        this(context, null);
    }

    /**
     * The attribute set goes only to View here, so the picker's own XML attributes are ignored,
     * unlike WheelPicker, which reads them.
     */
    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        itemSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /** Replaces the items; the current position is kept, or moved to the last item if it is past it. */
    public void setData(List data) {
        this.data = data == null ? new ArrayList<>() : data;
        if (currentPosition > this.data.size() - 1) {
            currentPosition = Math.max(0, this.data.size() - 1);
        }
        scroller.forceFinished(true);
        scrollY = currentPosition * itemHeight();
        requestLayout();
        invalidate();
    }

    public void setSelectedItemPosition(int position) {
        currentPosition = Math.max(0, Math.min(position, data.size() - 1));
        scroller.forceFinished(true);
        scrollY = currentPosition * itemHeight();
        invalidate();
    }

    public int getCurrentItemPosition() {
        return currentPosition;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    /** Space between two items, in pixels. */
    public void setItemSpace(int space) {
        itemSpace = space;
        scrollY = currentPosition * itemHeight();
        requestLayout();
        invalidate();
    }

    /** When on, the band of the middle item is outlined. */
    public void setDebug(boolean debug) {
        this.debug = debug;
        invalidate();
    }

    private int itemHeight() {
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        return metrics.bottom - metrics.top + itemSpace;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (Object item : data) {
            textWidth = Math.max(textWidth, paint.measureText(String.valueOf(item)));
        }
        int width = (int) textWidth + getPaddingLeft() + getPaddingRight();
        int height = itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = itemHeight();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baseline = -(metrics.ascent + metrics.descent) / 2;
        int middle = nearestPosition();
        for (int i = 0; i < data.size(); i++) {
            float y = centerY + i * itemHeight - scrollY;
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            paint.setColor(i == middle ? Color.BLACK : Color.GRAY);
            canvas.drawText(String.valueOf(data.get(i)), centerX, y + baseline, paint);
        }
        if (debug) {
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(0, centerY - itemHeight / 2f, getWidth() - 1, centerY + itemHeight / 2f, paint);
            paint.setStyle(Paint.Style.FILL);
        }
    }

    private int maxScroll() {
        return Math.max(0, data.size() - 1) * itemHeight();
    }

    private int nearestPosition() {
        int itemHeight = itemHeight();
        int position = (scrollY + itemHeight / 2) / itemHeight;
        return Math.max(0, Math.min(position, data.size() - 1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                settling = false;
                lastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollY = Math.max(0, Math.min(maxScroll(), scrollY + (int) (lastY - event.getY())));
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > minFlingVelocity) {
                    scroller.fling(0, scrollY, 0, -velocity, 0, 0, 0, maxScroll());
                    int itemHeight = itemHeight();
                    int end = Math.round(scroller.getFinalY() / (float) itemHeight) * itemHeight;
                    scroller.setFinalY(Math.max(0, Math.min(maxScroll(), end)));
                } else {
                    int target = nearestPosition() * itemHeight();
                    scroller.startScroll(0, scrollY, 0, target - scrollY);
                }
                settling = true;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    @Override
    public void computeScroll() {
        if (!settling) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            scrollY = scroller.getCurrY();
            invalidate();
            return;
        }
        settling = false;
        scrollY = nearestPosition() * itemHeight();
        currentPosition = nearestPosition();
        invalidate();
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(this, data.get(currentPosition), currentPosition);
        }
    }
}
