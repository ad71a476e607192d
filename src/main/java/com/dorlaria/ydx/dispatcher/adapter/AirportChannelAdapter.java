/*
 * Shows one airport name per row from a list of AirportChannel items. It uses its own holder type,
 * which looks up the name TextView once when the holder is created.
 */
package com.dorlaria.ydx.dispatcher.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.model.AirportChannel;

import java.util.List;

public class AirportChannelAdapter extends BaseQuickAdapter<AirportChannel,AirportChannelAdapter.VHolder>{

    public AirportChannelAdapter(@Nullable List<AirportChannel> data) {
        super(R.layout.item_airport_channel, data);
    }

    @Override
    protected void convert(VHolder helper, AirportChannel item) {
        // The text is set by view id through the base holder, not through the tvAirportChannel
        // field.
        helper.setText(R.id.tv_airport_channel,item.getAirportName());
    }

    /**
     * As an inner class, each holder keeps a reference to its enclosing adapter.
     */
    public class VHolder extends BaseViewHolder {

        TextView tvAirportChannel;

        public VHolder(View view) {
            super(view);
            tvAirportChannel = ((TextView)view.findViewById(R.id.tv_airport_channel));
        }
    }
}
