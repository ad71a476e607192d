/*
 * Binds settlement balance rows. Each row shows a shortened order number, the amount, a month
 * timestamp and whether it can be settled, plus a collapsible detail block with vehicle type,
 * departure time, leg count and a nested stop list drawn by AccountJourneyDetailAdapter. convert
 * rebuilds a row from the bean's stored expand flag. expandPos flips that flag and edits the row
 * already on screen. Both methods use the same offset of one between adapter position and data
 * index.
 */
package com.dorlaria.ydx.dispatcher.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.model.Balance;
import com.dorlaria.ydx.dispatcher.model.OrderDetail;
import com.dorlaria.ydx.dispatcher.util.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * @description: 结算中心
 */
public class AccountAdapter extends BaseQuickAdapter<Balance.DataListBean,BaseViewHolder>{

    private Context context;

    public AccountAdapter(Context context, @Nullable List<Balance.DataListBean> data) {
        super(R.layout.item_account,data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Balance.DataListBean item) {
        String orderNo = item.getOrder_no();
        // Only the last five characters of the order number are shown. The balance is formatted to
        // two decimals, so 3.5 shows as 3.50. balance_month is read as epoch milliseconds.
        helper.setText(R.id.tv_order_no,String.format(context.getString(R.string.order_no),orderNo.substring(orderNo.length()-5)))
                .setText(R.id.tv_order_price,String.format("%.2f",item.getBalance()))
                .setText(R.id.tv_order_date, DateUtils.formatDate(new Date(item.getBalance_month()), "yyyy-MM-dd HH:mm"))
                .setText(R.id.tv_order_status,clearable(item.getClearable()));

        // The data index is one less than the adapter position. expandPos adds the same one back,
        // so changing the offset in only one place would bind or toggle the wrong bean.
        int pos = helper.getAdapterPosition()-1;
        Balance.DataListBean bean = getData().get(pos);
        boolean expand = bean.isExpand();

        // Visibility comes from the bean's flag rather than the view's last state, so a recycled
        // view shows the state of its new bean.
        helper.itemView.findViewById(R.id.ll_order_detail).setVisibility(expand?View.VISIBLE:View.GONE);

        OrderDetail orderDetail = bean.getOrderDetail();
        if(orderDetail!=null){
            // The journey list is sized to 40dp per entry so it shows every stop without
            // scrolling; three journeys give a height of 120dp in pixels, and no list gives none.
            int lineHeight = orderDetail.getJourneyList() != null ? orderDetail.getJourneyList().size() : 0;
            RecyclerView recyclerView = ((RecyclerView)helper.itemView.findViewById(R.id.rv_journey));
            recyclerView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    SizeUtils.dp2px(40) * lineHeight));

            TextView tv_vehicle_type = ((TextView)helper.itemView.findViewById(R.id.tv_vehicle_type));
            TextView tv_depart_time = ((TextView)helper.itemView.findViewById(R.id.tv_depart_time));
            TextView tv_journey_size = ((TextView)helper.itemView.findViewById(R.id.tv_journey_size));

            tv_vehicle_type.setText(orderDetail.getVehicleType().getTypeName());
            tv_depart_time.setText(DateUtils.formatDate(new Date(orderDetail.getDepartTime()),"MM-dd HH:mm"));
            // The leg count is the number of stops minus one. Three stops give 2 and show "2程",
            // while two stops, or a missing list giving -1, show "单程".
            tv_journey_size.setText(journeyInfo(lineHeight-1));

            List<OrderDetail.JourneyListBean> departures = orderDetail.getJourneyList();
            if(departures!=null) {
                // 填充行程信息
                AccountJourneyDetailAdapter adapter = new AccountJourneyDetailAdapter(helper.itemView.getContext(),departures);
                recyclerView.setAdapter(adapter);
            }
        }
    }

    /**
     * 1,账户状态  0:不可结算1:可结算
     * @param clearable
     * @return
     */
    public String clearable(int clearable){
        String str = "";
        switch (clearable){
            case 0:
                str = "不可结算";
                break;
            case 1:
                str = "可结算";
                break;
        }
        return str;
    }

    /**
     * pos is a data index and is shifted by one to a layout position, as in convert. The bean's
     * flag is toggled before the view is touched, so a later rebind through convert matches what
     * this method draws.
     */
    public void expandPos(int pos, boolean exist){
        pos = pos + 1;
        RecyclerView recyclerView = getRecyclerView();
        View item = recyclerView.findViewHolderForLayoutPosition(pos).itemView;
        Balance.DataListBean bean = getData().get(pos-1);
        boolean expand = getData().get(pos-1).isExpand();
        bean.setExpand(!expand);

        if(item!=null) {
            View llAccount = item.findViewById(R.id.ll_order_detail);
            TextView tv_vehicle_type = ((TextView) item.findViewById(R.id.tv_vehicle_type));
            TextView tv_depart_time = ((TextView) item.findViewById(R.id.tv_depart_time));
            TextView tv_journey_size = ((TextView) item.findViewById(R.id.tv_journey_size));
            RecyclerView rvJourney = ((RecyclerView) item.findViewById(R.id.rv_journey));

            // expand still holds the old value, so the block becomes visible exactly when the flag
            // was false before this call.
            llAccount.setVisibility(!expand ? View.VISIBLE : View.GONE);

            OrderDetail orderDetail = bean.getOrderDetail();

            if (orderDetail != null) {
                List<OrderDetail.JourneyListBean> departures = orderDetail.getJourneyList();
                if (departures != null) {
                    if (exist) {
                        // With exist set, the last stop is appended again to the bean's own list,
                        // so every such call grows it by one. Two stops become three, and the list
                        // height becomes 40dp times 3.
                        int lineHeight = departures.size();
                        departures.add(departures.get(lineHeight-1));
                        // 填充行程信息
                        AccountJourneyDetailAdapter adapter = new AccountJourneyDetailAdapter(item.getContext(), departures);
                        rvJourney.setAdapter(adapter);

                        rvJourney.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                SizeUtils.dp2px(40) * (lineHeight+1)));
                    }
                }
                tv_vehicle_type.setText(orderDetail.getVehicleType().getTypeName());
                tv_depart_time.setText(DateUtils.formatDate(new Date(orderDetail.getDepartTime()), "MM-dd HH:mm"));
                // The leg count is read after any append, so it includes the duplicated entry.
                tv_journey_size.setText(journeyInfo(departures != null ? departures.size()-1 : 0));
            }
        }
    }

    /**
     * A count above one shows as that number followed by 程, for example "3程". One, zero or a
     * negative count all show "单程".
     */
    public String journeyInfo(int size){
        if(size>1){
            return size+"程";
        }
        return "单程";
    }
}
