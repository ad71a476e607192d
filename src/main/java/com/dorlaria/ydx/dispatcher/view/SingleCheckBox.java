/*
 * A checkbox that keeps a single box checked across all instances when state changes go through
 * check or setCheckedStatus. check unchecks the box cached before and caches this one. unChecked
 * releases the cache when it points here, and setCheckedStatus chooses between the two.
 */
package com.dorlaria.ydx.dispatcher.view;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

/**
 * 只允许选中一项的选框
 */

public class SingleCheckBox extends AppCompatCheckBox {

    /**
     * 该项是否被选中
     */
    private boolean isChecked;

    /**
     * 选中项缓存
     */
    private static SingleCheckBox cacheSingleCheckBox;

    public SingleCheckBox(Context context) {
        super(context);
    }

    public SingleCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void check() {
        if (null != cacheSingleCheckBox && cacheSingleCheckBox != this) {
            cacheSingleCheckBox.unChecked();
        }

        cacheSingleCheckBox = this;

        setChecked(true);
        isChecked = true;
    }

    public void unChecked() {
        setChecked(false);
        isChecked = false;

        if (null != cacheSingleCheckBox && cacheSingleCheckBox == this) {
            cacheSingleCheckBox = null;
        }
    }

    public void setCheckedStatus(boolean isChecked) {
        if (isChecked) {
            check();
        } else {
            unChecked();
        }

    }

    /**
     * State is read from the platform checkbox, so a direct tap changes it without going through
     * check and bypasses the shared cache.
     */
    @Override
    public boolean isChecked() {
        return super.isChecked();
    }
}
