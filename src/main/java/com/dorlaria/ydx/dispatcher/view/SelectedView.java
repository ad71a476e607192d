/*
 * A titled radio row whose whole area reports clicks to a ClickCurrentListener, with a selected
 * flag kept beside the radio button. It reads its title and initial flag from the
 * ChoiceInvoiceInfoView styleable at indexes 1 and 0. setSelected updates the flag and the button
 * together. A static cacheView, shared by every instance, is what selectedCur and unSelectedCur
 * use to move a single check between rows.
 */
package com.dorlaria.ydx.dispatcher.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorlaria.ydx.dispatcher.R;

public class SelectedView extends LinearLayout {

    private String title;
    private boolean isSelected;
    private RadioButton cbSelected;
    private TextView tvName;

    /**
     * 点击事件监听
     */
    private ClickCurrentListener clickCurrentListener;
    private static SelectedView cacheView;

    public SelectedView(Context context) {
        this(context, null);
    }

    public SelectedView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View view = LayoutInflater.from(context).inflate(R.layout.selected_view, this, true);
        cbSelected = (RadioButton) view.findViewById(R.id.cb_status);
        tvName = (TextView) view.findViewById(R.id.tv_name);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChoiceInvoiceInfoView);
        title = typedArray.getString(1);
        // The flag starts from the attributes; setSelected changes it with the radio button.
        isSelected = typedArray.getBoolean(0, false);
        typedArray.recycle();

        tvName.setText(title);

        // A click on the row only reaches the listener; it changes neither the flag nor the
        // button, so selection changes only through setSelected.
        setOnClickListener(v -> {
            if (null != clickCurrentListener) {
                clickCurrentListener.click();
            }
        });
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
        cbSelected.setChecked(selected);
    }

    public ClickCurrentListener getClickCurrentListener() {
        return clickCurrentListener;
    }

    public void setClickCurrentListener(ClickCurrentListener clickCurrentListener) {
        this.clickCurrentListener = clickCurrentListener;
    }

    public void setTitle(String title) {
        this.title = title;
        tvName.setText(title);
    }

    private void selectedCur() {
        // With an empty cache, this view is cached and its button checked. When another view is
        // cached, that view is asked to uncheck its button, and the cache stays on it.
        if (null == cacheView) {
            cacheView = SelectedView.this;
            cacheView.cbSelected.setChecked(true);
        } else if (cacheView != SelectedView.this) {
            // 如果缓存项与当前项不一致则将之前的项状态设置为未选中
            cacheView.unSelectedCur();
        }
    }

    private void unSelectedCur() {
        // Acts only when this view is the cached one; it unchecks the button but leaves the cache
        // pointing here.
        if (null == cacheView || cacheView != SelectedView.this)
            return;

        cacheView.cbSelected.setChecked(false);
    }

    public interface ClickCurrentListener {
        void click();
    }
}
