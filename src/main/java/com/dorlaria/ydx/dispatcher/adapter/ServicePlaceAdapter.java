/*
 * Binds each Service into an item_airport_channel row, showing only its short name, with no
 * selection or click handling.
 */
package com.dorlaria.ydx.dispatcher.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.model.Service;

import java.util.List;

/*
*机场渠道列表
* */
public class ServicePlaceAdapter extends BaseQuickAdapter<Service, BaseViewHolder> {
    public ServicePlaceAdapter(@Nullable List<Service> data) {
        super(R.layout.item_airport_channel,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Service item) {
        helper.setText(R.id.tv_airport_channel, item.getShortName());
    }
}
