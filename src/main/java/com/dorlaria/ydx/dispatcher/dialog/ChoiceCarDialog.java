/*
 * Shows the given cars by plate number on a wheel and hands the CarBean at the wheel's position to
 * the selection callback on confirm. The plate list is built once in the constructor in the same
 * order as list, so a wheel position is also an index into list.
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
import com.dorlaria.ydx.dispatcher.model.CarBean;
import com.dorlaria.ydx.dispatcher.ui.DriverCarActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ChoiceCarDialog extends BaseDialogFragment<CarBean> {
    @BindView(R.id.wp_car)
    WheelPicker wpCar;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    private DriverCarActivity activity;
    /**
     * Plate numbers in the same order as list, so index i here stands for list.get(i).
     */
    private List<String> cars = new ArrayList<>();
    private List<CarBean> list;

    @SuppressLint("ValidFragment")
    public ChoiceCarDialog(DriverCarActivity activity, List<CarBean> list){
        this.activity = activity;
        this.list = list;
        cars.clear();
        for (int i = 0; i < list.size(); i++) {
            cars.add(list.get(i).getPlateNo());
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.choice_car_dialog;
    }

    @Override
    public void initData(View view) {
        tvTitle.setText("选择车辆");
        wpCar.setData(cars);
    }

    @OnClick({R.id.tv_cancel, R.id.tv_verify})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_verify:
                if(selectedCallBack != null){
                    // The list must be non-empty here, because the wheel position is used directly
                    // as an index into list. Example: the third plate on the wheel returns
                    // list.get(2).
                    selectedCallBack.selected(list.get(wpCar.getCurrentItemPosition()));
                }
                dismiss();
                break;
        }
    }

}
