/*
 * Lists driver-vehicle pairs by driver name and plate number. Tapping a row passes the row's
 * current adapter position and the item's franchisee id to getPlaceVehicle on the owning
 * DriverCarActivity.
 */
package com.dorlaria.ydx.dispatcher.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.model.DriverVehicleBean;
import com.dorlaria.ydx.dispatcher.ui.DriverCarActivity;

import java.util.List;

public class DriverVehicleAdapter extends BaseQuickAdapter<DriverVehicleBean, BaseViewHolder> {

    /**
     * Held as the concrete activity type because clicks call its getPlaceVehicle method directly.
     */
    private DriverCarActivity context;

    public DriverVehicleAdapter(DriverCarActivity context, @Nullable List<DriverVehicleBean> data) {
        super(R.layout.item_driver_car, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, DriverVehicleBean item) {
        helper
                .setText(R.id.tv_driver, item.getName())
                .setText(R.id.tv_car, item.getPlateNo());
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the row is clicked, not when it is bound, so it
                // follows any moves made since binding.
                int position = helper.getAdapterPosition();
                context.getPlaceVehicle(position,item.getFranchiseeId());

            }
        });

    }
}
