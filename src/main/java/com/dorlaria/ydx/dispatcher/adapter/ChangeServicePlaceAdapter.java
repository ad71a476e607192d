/*
 * Lists service points in the airport-channel item layout, one row per point showing its short
 * name; VHolder holds a reference to that text view, while convert sets the text by id through the
 * helper.
 */
package com.dorlaria.ydx.dispatcher.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.model.ServicePoint;

import java.util.List;

public class ChangeServicePlaceAdapter extends BaseQuickAdapter<ServicePoint, ChangeServicePlaceAdapter.VHolder> {
    public ChangeServicePlaceAdapter(@Nullable List<ServicePoint> data) {
        super(R.layout.item_airport_channel, data);

    }

    @Override
    protected void convert(VHolder helper, ServicePoint item) {
        // Only the short name is bound; nothing else in the row changes per item.
        helper.setText(R.id.tv_airport_channel, item.getShortName());
    }

    public class VHolder extends BaseViewHolder {

        TextView tvAirportChannel;

        public VHolder(View view) {
            super(view);
            tvAirportChannel = view.findViewById(R.id.tv_airport_channel);

        }
    }
}
