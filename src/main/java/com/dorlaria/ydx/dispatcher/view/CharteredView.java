/*
 * Lets the user pick a charter type from a radio group that this view inflates into itself, and
 * keeps the choice as a CharteredType that starts as HALF_DAY. The group's listener is wired in
 * onFinishInflate. On each change it resizes the buttons, tints the state view, stores the new
 * type and passes it to the ChoiceTypeListener if one is set.
 */
package com.dorlaria.ydx.dispatcher.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.blankj.utilcode.util.SizeUtils;
import com.dorlaria.ydx.dispatcher.R;

/**
 * 包车类型选择view
 */

public class CharteredView extends LinearLayout {

    /**
     * 包车类型
     */
    private CharteredType charteredType;

    /**
     * Both this and view are assigned only in onFinishInflate, so they stay null until that
     * callback has run.
     */
    private RadioGroup radioGroup;
    private View view;
    private ChoiceTypeListener choiceTypeListener;

    public CharteredView(Context context) {
        this(context, null);
    }

    public CharteredView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CharteredView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        charteredType = CharteredType.HALF_DAY;

        // Attaching the layout to this view makes rg_menu and v_state children of this
        // LinearLayout, which is why findViewById on this finds them later.
        LayoutInflater.from(context).inflate(R.layout.view_chartered, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        radioGroup = (RadioGroup) findViewById(R.id.rg_menu);
        view = findViewById(R.id.v_state);

        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Every child of the group is cast to RadioButton, so the group must hold only radio
            // buttons. Resizing all of them each time also shrinks the one checked before, e.g.
            // moving from the first to the second of three gives heights of 40, 50 and 40 dp.
            for (int i = 0; i < group.getChildCount(); i++) {
                RadioButton rb = (RadioButton) group.getChildAt(i);

                ViewGroup.LayoutParams params = rb.getLayoutParams();

                if (rb.getId() == group.getCheckedRadioButtonId()) {
                    // 选中的为50dp
                    params.height = SizeUtils.dp2px(50);
                } else {
                    params.height = SizeUtils.dp2px(40);
                }

                rb.setLayoutParams(params);
            }

            // An id other than the three known buttons leaves the stored type and the state view
            // unchanged and sends no callback.
            switch (checkedId) {
                case R.id.rb_hour:
                    charteredType = CharteredType.HOUR;
                    view.setBackgroundColor(getResources().getColor(R.color.normalTxtColor2));
                    choiceType();
                    break;
                case R.id.rb_half_day:
                    charteredType = CharteredType.HALF_DAY;
                    view.setBackgroundColor(getResources().getColor(R.color.normalTxtColor2));
                    choiceType();
                    break;
                case R.id.rb_one_day:
                    charteredType = CharteredType.DAY;
                    view.setBackgroundColor(getResources().getColor(R.color.normalTxtColor2));
                    choiceType();
                    break;
                default:
                    break;
            }
        });
    }

    private void choiceType() {
        if (null != choiceTypeListener) {
            choiceTypeListener.type(charteredType);
        }
    }

    public CharteredType getCharteredType() {
        return charteredType;
    }

    /**
     * This neither checks a radio button nor notifies the listener; it only replaces the stored
     * value.
     */
    public void setCharteredType(CharteredType charteredType) {
        this.charteredType = charteredType;
    }

    public void setChoiceTypeListener(ChoiceTypeListener choiceTypeListener) {
        this.choiceTypeListener = choiceTypeListener;
    }

    /**
     * Each constant carries a fixed numeric code that charterType returns: HALF_DAY 0, DAY 1, HOUR
     * 2.
     */
    public enum CharteredType {
        HALF_DAY(0),
        DAY(1),
        HOUR(2);

        int id;

        CharteredType(int id) {
            this.id = id;
        }

        public int charterType() {
            return id;
        }
    }

    public interface ChoiceTypeListener {
        void type(CharteredType cType);
    }
}
