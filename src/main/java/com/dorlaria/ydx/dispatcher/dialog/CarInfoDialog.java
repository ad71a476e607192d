/*
 * Shows a car's plate number, driver name and phone number. Tapping the number dials it through
 * PhoneUtils.call, and tapping the close icon dismisses the dialog.
 */
package com.dorlaria.ydx.dispatcher.dialog;

import android.content.Context;

import com.blankj.utilcode.util.PhoneUtils;
import com.dorlaria.ydx.dispatcher.R;

public class CarInfoDialog extends MDCustomDialog {
    private String cell;
    public CarInfoDialog(Context context, String palteNo, String driverName, String cell) {
        super(context, R.layout.dialog_car_info, true);
        this.cell = cell;
        setText(R.id.tv_cell, cell);
        setText(R.id.tv_driver_name, driverName);
        setText(R.id.tv_plateNo, palteNo);
        viewClickListener(R.id.img_close, new ClickListener() {
            @Override
            public void click() {
                dismiss();
            }
        });
        viewClickListener(R.id.tv_cell, new ClickListener() {
            @Override
            public void click() {
                // The listener uses the constructor argument it captured, not the cell field; both
                // hold the same value.
                PhoneUtils.call(cell);
            }
        });
    }
}
