/*
 * Shows a trip's stops as fixed-height rows. Each row shows the stop name (with a pickup or
 * drop-off tag and flight number when the airport type is non-zero), its waiting time, and a price
 * hidden behind an eye icon. The first row gets a dispatch icon; the last gets a destination icon,
 * a shorter height and no price area; middle rows show their index. One openPrice flag is shared
 * by all rows, so tapping any price area shows or hides every price at once through
 * changePriceStatus, which rebinds the list.
 */
package com.dorlaria.ydx.dispatcher.adapter;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.model.order.Airport;
import com.dorlaria.ydx.dispatcher.model.order.JourneyInfo;

import java.util.List;

public class JourneyAdapter extends BaseQuickAdapter<JourneyInfo, BaseViewHolder> {
    private Context context;
    public JourneyAdapter(Context context, @Nullable List<JourneyInfo> data) {
        super(R.layout.view_journey, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, JourneyInfo item) {
        Airport airport = item.getAirport();
        if(airport != null) {
            // Type 0 shows only the name, and other types add a label from type(). For example,
            // type 1 with flight "X1" gives the name plus "(接机/X1)".
            if(airport.getType() == 0) {
                helper.setText(R.id.tv_address,item.getName());
            } else {
                helper.setText(R.id.tv_address,item.getName()+"("+type(airport.getType(),airport.getFlightNo()) +")");
            }

        } else {
            helper.setText(R.id.tv_address,item.getName());
        }

        int pos = helper.getAdapterPosition();

        // Set visible on every bind because the last row hides it and holders are reused.
        helper.setVisible(R.id.fl_price,true);

        // Every row is first set to screen width and 60dp high; the last row is switched to 40dp
        // further down.
        helper.itemView.setLayoutParams(new LinearLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels, SizeUtils.dp2px(60)));

        FrameLayout frameLayout = (FrameLayout) helper.getView(R.id.fl_show_price);
        // The lambda reads openPrice when tapped, so each tap flips the flag shared by all rows.
        frameLayout.setOnClickListener(v -> changePriceStatus(!openPrice));
        int waitingTime = item.getWaitingTime();
        // The text is set only for non-zero minutes; the next line hides the view when the time is
        // 0.
        if(waitingTime != 0) {
            helper.setText(R.id.tv_waiting_time,waitingTime+"分钟");
        }
        helper.setVisible(R.id.tv_waiting_time,waitingTime == 0 ? false : true);

        helper.setText(R.id.tv_price,item.getPrice()+"元");
        helper.setVisible(R.id.tv_price,openPrice);
        helper.setVisible(R.id.img_eye,!openPrice);

        // With a single item, only this first branch runs, so that row keeps its 60dp height and
        // price area.
        if(pos == 0) {
            setStatus(helper,R.mipmap.dispatchicon);
        } else if(pos == mData.size() - 1) {
            setStatus(helper,R.mipmap.destinationicon);
            helper.setVisible(R.id.fl_price,false);
            helper.itemView.setLayoutParams(new LinearLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels, SizeUtils.dp2px(40)));
        } else {
            helper.setText(R.id.tv_pos,pos+"");
        }
    }

    public void setStatus(BaseViewHolder helper, @DrawableRes int img) {
        ImageSpan imgSpan = new ImageSpan(context,img);
        SpannableString spannableString = new SpannableString("0");
        spannableString.setSpan(imgSpan, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        helper.setText(R.id.tv_pos, spannableString);
    }

    /**
     * Shared by all rows and false at start, so prices begin hidden.
     */
    private boolean openPrice;

    private void changePriceStatus(boolean openPrice) {
        this.openPrice = openPrice;
        // Rebinds every row so each price and its eye icon swap together.
        notifyDataSetChanged();
    }


    /**
     * Returns an empty string for types other than 1 and 2, and leaves out the slash when flightNo
     * is empty or null.
     */
    public String type(int type,String flightNo) {
        if(type == 1) {
            return "接机"+(TextUtils.isEmpty(flightNo) ? "" : "/"+flightNo);
        } else if(type == 2) {
            return "送机"+(TextUtils.isEmpty(flightNo) ? "" : "/"+flightNo);
        }
        return "";
    }
}
