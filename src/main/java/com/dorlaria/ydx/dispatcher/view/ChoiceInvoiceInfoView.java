/*
 * A titled row with a radio button whose checks are kept to one across all instances through a
 * static cached reference. The title and a selected flag come from the ChoiceInvoiceInfoView
 * styleable at construction. Checking the button, or calling setSelected, goes through
 * setCacueStatus, which clears the view cached before and caches this one when it is checked.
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

/**
 * 用于选择发票信息，以及气泡池范围信息
 */

public class ChoiceInvoiceInfoView extends LinearLayout {

    private RadioButton cbChoiceStatus;
    private TextView tvTitle;
    /**
     * 标题
     */
    private String title;
    /**
     * 可选中状态
     */
    private boolean isSelected;

    /**
     * 用于缓存选中项，只能有一个选中项
     */
    private static ChoiceInvoiceInfoView cacheChoiceView;

    public ChoiceInvoiceInfoView(Context context) {
        this(context, null);
    }

    public ChoiceInvoiceInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChoiceInvoiceInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ChoiceInvoiceInfoView);
        // Attributes are read by their index in the styleable array: 1 for the title and 0 for the
        // selected flag, which defaults to false. The flag is not applied to the button here.
        title = array.getString(1);
        isSelected = array.getBoolean(0, false);
        array.recycle();

        View contentView = LayoutInflater.from(context).inflate(R.layout.view_choice_invoice_info, this, true);
        cbChoiceStatus = (RadioButton) contentView.findViewById(R.id.cb_choice_status);
        tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        tvTitle.setText(title);

        cbChoiceStatus.setOnCheckedChangeListener((buttonView, isChecked) -> setCacueStatus(isChecked));

    }

    /**
     * When another view is cached, this unchecks that view and its button, so only the new check
     * stays.
     */
    private void setCacueStatus(boolean isChecked) {
        // 取消上一次选中项的勾选
        if (null != cacheChoiceView && cacheChoiceView != ChoiceInvoiceInfoView.this) {
            // Trace with A cached and B checked: A.setSelected(false) re-enters setCacueStatus on
            // A, where A is the cached view, so nothing more happens. Unchecking A's button fires
            // its listener, which stops at the same test, and then B is cached. If B is later
            // unchecked, the cache still points at B.
            cacheChoiceView.setSelected(false);
            cacheChoiceView.cbChoiceStatus.setChecked(false);
        }

        // 缓存当前选中对象
        if (isChecked) {
            cacheChoiceView = ChoiceInvoiceInfoView.this;
        }
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;

        setCacueStatus(selected);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        tvTitle.setText(title);
    }
}
