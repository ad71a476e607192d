/*
 * Shows each driver in a place_driver row with name, plate number, vehicle brand, today's order
 * count and a status label; the img_status icon is visible only while the driver is listening.
 */
package com.dorlaria.ydx.dispatcher.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.model.Driver;
import com.dorlaria.ydx.dispatcher.model.Status;

import java.util.List;

public class PlaceDriverAdapter extends BaseQuickAdapter<Driver, BaseViewHolder> {
    public PlaceDriverAdapter(@Nullable List<Driver> data) {
        super(R.layout.place_driver,data);
    }

    @Override
    protected void convert(BaseViewHolder helper,  Driver item) {
        // getStatus(), getVehicle() and getVehicleModel() are read without null checks, so each
        // driver needs all three.
        boolean driverEnable = item.getStatus().isListen();
        helper.setVisible(R.id.img_status, driverEnable)
                .setText(R.id.tv_driver_name, item.getName())
                .setText(R.id.tv_car_id, item.getVehicle().getPlateNo())
                .setText(R.id.tv_car_name, item.getVehicle().getVehicleModel().getBrand())
                .setText(R.id.tv_count, item.getTodayOrderCount() + "")
                .setText(R.id.tv_status, checkContent(item.getStatus()));
    }

    /**
     * Service wins over listening: a driver with both flags set gets the service label. A driver
     * with neither flag gets the fallback label.
     */
    private String checkContent(Status status) {
        if (status.isService()) {
            return "运营中";
        }
        if (status.isListen()) {
           return "待运";
        }
        return "其他";
    }
}
