/*
 * Binds each service order into an item_order row; BaseQuickAdapter calls convert once per row it
 * shows. convert fills the addresses, a short order number, the creation and departure times and a
 * status label, then passes to orderTypeName to set the type label. The type label comes from the
 * order type number and the journey count. The status label also depends on
 * App.getContext().isShowVehicleList(), which is read at bind time, so rows follow that setting as
 * they are bound.
 */
package com.dorlaria.ydx.dispatcher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlaria.ydx.dispatcher.App;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.model.ServiceOrder;
import com.dorlaria.ydx.dispatcher.util.DateUtils;

import java.util.Date;
import java.util.List;

public class OrderAdapter extends BaseQuickAdapter<ServiceOrder.DataListBean, BaseViewHolder> {

    private Context context;
    /**
     * data is a raw List, but convert receives ServiceOrder.DataListBean, so each item must be of
     * that type. The context is kept to load string resources.
     */
    public OrderAdapter(Context context, List data) {
        super(R.layout.item_order, data);
        this.context=context;
    }

    @Override
    public void bindToRecyclerView(RecyclerView recyclerView) {
        // The empty view is set after the parent has bound the RecyclerView, so an empty order
        // list shows layout_view_status_empty instead of a blank area.
        super.bindToRecyclerView(recyclerView);
        setEmptyView(R.layout.layout_view_status_empty);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceOrder.DataListBean item) {
        String orderNumber = item.getOrderNo();
        String orderTypeName = null;
        String statusName = null;
        // The not_found_driver text replaces the status name only when the vehicle list is hidden
        // and the status number is 3. For example, status 3 while the vehicle list is shown still
        // shows getStatusName(). getStatus() must not be null.
        if (App.getContext().isShowVehicleList() || item.getStatus().getOrderStatusNo() != 3) {
            statusName = item.getStatus().getStatusName();
        } else {
            statusName = context.getString(R.string.not_found_driver);
        }
        // Only the last five characters of the order number are shown: "ABCDE12345" gives "12345".
        // An order number shorter than five characters makes substring throw. createTime and
        // departTime are read as epoch milliseconds through new Date(long).
        helper.setText(R.id.tv_start_address, item.getStartAddress())
                .setText(R.id.tv_destination, item.getEndAddress())
                .setText(R.id.tv_order_no_title, String.format(context.getString(R.string.service_order_no), orderNumber.substring(orderNumber.length() - 5)))
                .setText(R.id.tv_date, String.format(context.getString(R.string.service_order_time),DateUtils.formatDate(new Date(item.getCreateTime()), "MM-dd HH:mm")))
                .setText(R.id.tv_order_status_name, statusName)
                .setText(R.id.tv_dispatcher_name, item.getOrderCreatorName())
                .setText(R.id.tv_order_status_time, DateUtils.formatDate(new Date(item.getDepartTime()),"MM-dd HH:mm"));

        orderTypeName(helper, item, orderTypeName);
    }

    /**
     * With no type object, the label falls back to the one type 1 uses for a single journey. Types
     * 1 and 2 switch to the multi-journey label when journeyCount is above 1, for example type 2
     * with 3 journeys. Type 3 always gets its own label. Any other type number keeps the incoming
     * orderTypeName, which convert passes as null.
     */
    private void orderTypeName(BaseViewHolder helper, ServiceOrder.DataListBean item, String orderTypeName) {
        ServiceOrder.DataListBean.OrderTypeBean orderType = item.getOrderType();
        if(orderType == null){
            orderTypeName = "里程单";
        }else{
            switch (orderType.getOrderTypeNo()){
                case 1:
                    if(item.getJourneyCount() > 1){
                        orderTypeName = "多程单";
                    }else{
                        orderTypeName = "里程单";
                    }
                    break;
                case 2:
                    if(item.getJourneyCount() > 1){
                        orderTypeName = "多程单";
                    }else{
                        orderTypeName = "接送机单";
                    }
                    break;
                case 3:
                    orderTypeName = "包车单";
                    break;
            }
        }
        helper.setText(R.id.tv_order_type, orderTypeName);
    }

}
