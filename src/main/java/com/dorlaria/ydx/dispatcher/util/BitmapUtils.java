package com.dorlaria.ydx.dispatcher.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 图片工具
 */
public class BitmapUtils {

    /**
     * Draws a view that is not attached to a window (e.g. a freshly inflated marker) into a
     * bitmap; the view is measured at its wrapped size and laid out first.
     */
    public static Bitmap convertViewToBitmap(View view) {
        // UNSPECIFIED lets the view take its content size, since a detached view has no parent to
        // size it.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Without layout the view keeps zero bounds and draws nothing.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // createBitmap throws IllegalArgumentException when the measured width or height is 0,
        // e.g. an empty view.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
