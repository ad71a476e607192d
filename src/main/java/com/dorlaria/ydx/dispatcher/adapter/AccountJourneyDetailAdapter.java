/*
 * Lists the stops of one order inside a settlement row. The first row gets a start icon and the
 * departure address, the last row gets a destination icon and the destination address, and each
 * row between shows its position number.
 */
package com.dorlaria.ydx.dispatcher.adapter;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.model.OrderDetail;

import java.util.List;

/**
 * @description: 余额明细途径点
 */
public class AccountJourneyDetailAdapter extends BaseQuickAdapter<OrderDetail.JourneyListBean, BaseViewHolder> {

    private Context context;

    public AccountJourneyDetailAdapter(Context context, @Nullable List<OrderDetail.JourneyListBean> data) {
        super(R.layout.item_account_detail_journey, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderDetail.JourneyListBean item) {
        helper.setText(R.id.tv_address,item.getDeparture().getAddress());
        int pos = helper.getAdapterPosition();
        // The adapter position picks the marker. A single-entry list matches the first branch, so
        // it shows the start icon and never the destination.
        if(pos==0){
            setStatus(helper,R.mipmap.positionstarticon);
        }else if(pos==mData.size()-1){
            setStatus(helper,R.mipmap.destination);
            helper.setText(R.id.tv_address,item.getDestination().getAddress());
        }else{
            helper.setText(R.id.tv_no,""+pos);
        }
    }

    public void setStatus(BaseViewHolder helper,@DrawableRes int img){
        ImageSpan imgSpan = new ImageSpan(context,img);
        // The image span covers the single placeholder character from index 0 to 1, so the number
        // view shows only the icon.
        SpannableString spanString = new SpannableString("0");
        spanString.setSpan(imgSpan, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        helper.setText(R.id.tv_no,spanString);
    }
}
