/*
 * Lists the stops of an order's journey, one row per leg. The first row is marked with a start
 * icon and the last with a destination icon and its destination address; middle rows show their
 * index. Each row after the first shows the previous leg's waiting time in minutes when it is
 * non-zero.
 */
package com.dorlaria.ydx.dispatcher.adapter;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.model.OrderDetail;

import java.util.List;

public class DetailJourneyAdapter extends BaseQuickAdapter<OrderDetail.JourneyListBean, BaseViewHolder> {
    private Context context;
    public DetailJourneyAdapter(Context context, @Nullable List<OrderDetail.JourneyListBean> data) {
        super(R.layout.item_detail_journey, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderDetail.JourneyListBean item) {
        // Every row starts with the leg's departure address; only the last row swaps in the
        // destination.
        helper.setText(R.id.tv_address,item.getDeparture().getAddress());
        int pos = helper.getAdapterPosition();
        // With a single item, position 0 is also the last, and this branch wins, so the
        // destination address is not shown.
        if(pos == 0) {
            setStatus(helper,R.mipmap.positionstarticon);
        } else if(pos == mData.size() - 1) {
            setStatus(helper,R.mipmap.destination);
            helper.setText(R.id.tv_address,item.getDestination().getAddress());
        } else {
            helper.setText(R.id.tv_no,pos+"");
        }

        if(pos > 0) {
            // The waiting time comes from the previous item, e.g. row 2 shows the minutes stored
            // on item 1.
            int waitingTime = getData().get(pos - 1).getWaitingTime();
            helper
                    .setVisible(R.id.tv_waiting_time,waitingTime == 0 ? false : true)
                    .setText(R.id.tv_waiting_time,waitingTime+"分钟");
        } else {
            helper
                    .setVisible(R.id.tv_waiting_time,false);
        }
    }

    public void setStatus(BaseViewHolder helper, @DrawableRes int img) {
        ImageSpan imgSpan = new ImageSpan(context,img);
        // The one placeholder character is covered by the image span, so the icon takes the place
        // of the number in tv_no.
        SpannableString spannableString = new SpannableString("0");
        spannableString.setSpan(imgSpan, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        helper.setText(R.id.tv_no, spannableString);
    }
}
