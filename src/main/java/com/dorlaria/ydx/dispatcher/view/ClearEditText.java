/*
 * A LinearLayout built from a Context alone, whose inflate callback only defers to the parent
 * class.
 */
package com.dorlaria.ydx.dispatcher.view;

import android.content.Context;
import android.widget.LinearLayout;

public class ClearEditText extends LinearLayout {
    public ClearEditText(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
}
