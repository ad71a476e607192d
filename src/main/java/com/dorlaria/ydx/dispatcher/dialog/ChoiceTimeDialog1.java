/*
 * A single-wheel picker of fixed number strings, "2" and "3" for HOUR and "1" to "10" for DAY. It
 * preselects a given value and hands the confirmed one to the selection callback. The options are
 * built only in the two-argument constructor, so the no-argument constructor leaves the wheel
 * empty.
 */
package com.dorlaria.ydx.dispatcher.dialog;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.aigestudio.wheelpicker.WheelPicker;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.base.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ChoiceTimeDialog1 extends BaseDialogFragment<String> {
    @BindView(R.id.wp_time)
    WheelPicker wpTime;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    private List<String> times = new ArrayList<>();
    /**
     * DAY is the default, but the no-argument constructor adds no options for it.
     */
    private TimeType timeType = TimeType.DAY;
    public enum TimeType{
        DAY, HOUR
    }
    private String selectedStr;

    /**
     * For the host, which recreates a shown dialog after a configuration change or process death;
     * the recreated dialog has no values and no callback.
     */
    public ChoiceTimeDialog1() {
    }

    @SuppressLint("ValidFragment")
    public ChoiceTimeDialog1(TimeType timeType, String selectedStr){
        this.selectedStr = selectedStr;
        this.timeType = timeType;
        switch (timeType){
            case HOUR:
                times.add("2");
                times.add("3");
                break;
            case DAY:
                for (int i = 1; i <= 10; i++) {
                    times.add("" + i);
                }
                break;
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.choice_time_dialog_1;
    }

    @Override
    public void initData(View view) {
        int pos = 0;
        for (int i = 0; i < times.size(); i++) {
            // The last matching entry wins; a value not in the list, including null, leaves the
            // wheel at position 0.
            if(times.get(i).equals(selectedStr)) pos = i;
        }
        tvTitle.setText("选择时间");
        wpTime.setDebug(false);
        wpTime.setData(times);
        wpTime.setSelectedItemPosition(pos);
    }

    @OnClick({R.id.tv_cancel, R.id.tv_verify})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_verify:
                if(selectedCallBack != null){
                    // The list must be non-empty here, since the wheel's current position indexes
                    // straight into times; after recreation it is empty.
                    selectedCallBack.selected(times.get(wpTime.getCurrentItemPosition()));
                }
                dismiss();
                break;
        }
    }

}
