/*
 * Draws a 1-pixel line in the line colour under each row of a RecyclerView, spanning the list's
 * width inside its padding; with showLast false, the last adapter item gets none. getItemOffsets
 * reserves the pixel below a row and onDraw paints into it, and both ask hasLine, so the gap and
 * the line always agree.
 */
package com.dorlaria.ydx.dispatcher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorlaria.ydx.dispatcher.R;

/**
 * 垂直列表的分割线：每行下方一条 1px 的线
 */
public class LinearDividerLine extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int height = 1;
    // 最后一行下方是否也画线
    private final boolean showLast;

    public LinearDividerLine(Context context) {
        this(context, true);
    }

    public LinearDividerLine(Context context, boolean showLast) {
        this.showLast = showLast;
        paint.setColor(ContextCompat.getColor(context, R.color.line));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (hasLine(parent, view)) {
            outRect.set(0, 0, 0, height);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasLine(parent, child)) {
                // The line starts below the child's bottom margin, which is where the offset
                // reserved by getItemOffsets lies.
                int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
                c.drawRect(left, top, right, top + height, paint);
            }
        }
    }

    private boolean hasLine(RecyclerView parent, View view) {
        int position = parent.getChildAdapterPosition(view);
        // Without an adapter, every row gets a line, as does a view with no adapter position
        // (NO_POSITION is -1). With 5 items and showLast false, positions 0 to 3 get lines and 4
        // does not.
        return showLast || parent.getAdapter() == null || position < parent.getAdapter().getItemCount() - 1;
    }
}
