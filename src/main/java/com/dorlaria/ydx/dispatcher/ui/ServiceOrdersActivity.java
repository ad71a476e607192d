/*
 * Shows the dispatcher's service orders in four tabs (today, unfinished, finished, cancelled),
 * each with an order count, as a paged list that can be refreshed or extended. initData builds the
 * tabs, list and listeners, then requests the counts and page 1 of today's orders. The public
 * orderCountByServicePlace and serviceOrdersByType methods take the results and update the tab
 * counts and the list. The shared fields page, type and isLoadMore record what the last request
 * asked for, so the list result knows whether to replace or append rows. Tab switches,
 * pull-to-refresh and a cancelled order returning from a detail screen all reset to page 1 first,
 * while load-more moves to the next page.
 */
package com.dorlaria.ydx.dispatcher.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.adapter.OrderAdapter;
import com.dorlaria.ydx.dispatcher.base.BaseActivity;
import com.dorlaria.ydx.dispatcher.constant.ParmConstant;
import com.dorlaria.ydx.dispatcher.model.ServiceCountByOrder;
import com.dorlaria.ydx.dispatcher.model.ServiceOrder;
import com.dorlaria.ydx.dispatcher.presenter.ServiceOrdersPresenter;
import com.dorlaria.ydx.dispatcher.util.ActivityJumpUtils;

import java.util.ArrayList;
import java.util.List;

public class ServiceOrdersActivity extends BaseActivity<ServiceOrdersPresenter> {

    @BindView(R.id.tl)
    TabLayout tl;
    @BindView(R.id.rv_orders)
    RecyclerView rvOrders;
    @BindView(R.id.refresh_orders)
    SmartRefreshLayout refreshOrders;

    /**
     * Tab labels in position order; index 0 to 3 must match the position switches in changeTab and
     * orderCountByServicePlace.
     */
    private String[] titles = new String[]{"今日单", "未完成", "已完成", "已取消"};
    /**
     * Request code passed to jumpForResult when a detail screen opens; onActivityResult reloads
     * only for this code.
     */
    public static final int CANCEL_ORDER = 1006;
    /**
     * Page number sent with every list request; it starts at 1, goes back to 1 on any reload and
     * grows by one per load-more.
     */
    private int page = 1;
    private OrderAdapter orderAdapter;
    private List<ServiceOrder.DataListBean> orders = new ArrayList<>();
    private int type = ParmConstant.ORDER_TODAY;// 1=已完成；2=未完成；3=已取消；4=今日单子。
    /**
     * Set to true only by load-more; serviceOrdersByType reads it to append the result instead of
     * clearing the list first.
     */
    private boolean isLoadMore; // 判断是否需要加载更多
    private TextView tvToday, tvUnFinish, tvFinish, tvCancel;
    private int todayCount, unFinishCount, finishCount, cancelCount;

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        intiTitle(getIntent().getStringExtra("title"));
        // Tabs are added before changeTab attaches its listener, so selecting the first tab
        // triggers no request; the first load is the explicit call at the end of initData.
        initTabTitle();
        getP().orderCountByServicePlace();
        changeTab();
        // The adapter shares the orders list, and serviceOrdersByType changes it in place and
        // notifies, so the field must never be reassigned.
        orderAdapter = new OrderAdapter(this, orders);
        rvOrders.setLayoutManager(new LinearLayoutManager(this));
        orderAdapter.bindToRecyclerView(rvOrders);
        orderDetail();
        refreshAndLoadMore();
        getP().serviceOrdersByType(type, page);
    }

    /**
     * Positions index into orders, the adapter's own data. Order types NO1 and NO2 open the normal
     * detail screen and NO3 the chartered one, each with the order number under "ORDER_NO"; any
     * other type does nothing on tap.
     */
    private void orderDetail(){
        orderAdapter.setOnItemClickListener((adapter, view, position) -> {
            ServiceOrder.DataListBean orderData = orders.get(position);
            switch (orderData.getOrderType().getOrderTypeNo()) {
                case ParmConstant.ORDER_TYPE_NO1:
                case ParmConstant.ORDER_TYPE_NO2:
                    Intent intent = new Intent(this, NormalOrderDetailActivity.class);
                    intent.putExtra("ORDER_NO", orderData.getOrderNo());
                    ActivityJumpUtils.jumpForResult(this, intent, CANCEL_ORDER);
                    break;
                case ParmConstant.ORDER_TYPE_NO3:
                    Intent charteredIntent = new Intent(this, CharteredDetailActivity.class);
                    charteredIntent.putExtra("ORDER_NO", orderData.getOrderNo());
                    ActivityJumpUtils.jumpForResult(this, charteredIntent, CANCEL_ORDER);
                    break;
            }
        });
    }

    /**
     * A detail page that cancelled its order returns RESULT_OK: counts and the current tab reload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CANCEL_ORDER && resultCode == RESULT_OK) {
            // Resetting page and isLoadMore makes the result replace the list rather than append
            // to the page the user had scrolled to.
            page = 1;
            isLoadMore = false;
            getP().orderCountByServicePlace();
            getP().serviceOrdersByType(type, page);
        }
    }

    private void refreshAndLoadMore() {
        refreshOrders.setOnRefreshListener(refreshlayout -> {
            // Closes the refresh header after the configured delay; the request then restarts the
            // current tab at page 1.
            refreshlayout.finishRefresh(ParmConstant.FINISH_REFRESH);
            page = 1;
            isLoadMore = false;
            getP().serviceOrdersByType(type, page);
        });

        refreshOrders.setOnLoadmoreListener(refreshlayout -> {
            // Page goes up before the request, e.g. after page 1 the first load-more asks for page
            // 2 and the next for page 3.
            page++;
            isLoadMore = true;
            getP().serviceOrdersByType(type, page);
        });
    }

    private void changeTab() {
        tl.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                page = 1;
                isLoadMore = false;
                // Marks the custom title view selected so its selected styling shows;
                // onTabUnselected clears it again.
                tab.getCustomView().findViewById(R.id.tv_title).setSelected(true);
                switch (tab.getPosition()) {
                    case 0:
                        type = ParmConstant.ORDER_TODAY;
                        break;
                    case 1:
                        type = ParmConstant.ORDER_UN_FINISH;
                        break;
                    case 2:
                        type = ParmConstant.ORDER_FINISH;
                        break;
                    case 3:
                        type = ParmConstant.ORDER_CANCEL;
                        break;
                }
                // Counts are reloaded on every tab switch, not only the list.
                getP().orderCountByServicePlace();
                getP().serviceOrdersByType(type, page);
                // Jumps to the top because the incoming page-1 result replaces the rows.
                rvOrders.scrollToPosition(0);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.tv_title).setSelected(false);
            }

            // Tapping the tab that is already selected does nothing; only pull-to-refresh reloads
            // it.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Each tab uses a custom layout with tv_title and tv_count; tv_count is filled later by
     * orderCountByServicePlace. The first tab is marked selected by hand because no listener
     * exists yet.
     */
    private void initTabTitle() {
        for (int i = 0; i < titles.length; i++) {
            TabLayout.Tab tab = tl.newTab();
            tab.setCustomView(R.layout.item_tab_service_order);
            if (i == 0) {
                tab.getCustomView().findViewById(R.id.tv_title).setSelected(true);
            }
            TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_title);
            textView.setText(titles[i]);
            tl.addTab(tab);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_orders;
    }

    @Override
    public ServiceOrdersPresenter newP() {
        return new ServiceOrdersPresenter();
    }

    /**
     * Writes one count per tab in position order, e.g. getToday() of 5 shows "5" on tab 0;
     * appending "" makes a String, so setText never treats a numeric count as a resource id.
     */
    public void orderCountByServicePlace(ServiceCountByOrder serviceCountByOrder) {
        for (int i = 0; i < titles.length; i++) {
            TabLayout.Tab tab = tl.getTabAt(i);
            TextView tvCount = (TextView) tab.getCustomView().findViewById(R.id.tv_count);
            switch (i) {
                case 0:
                    tvCount.setText(serviceCountByOrder.getToday() + "");
                    break;
                case 1:
                    tvCount.setText(serviceCountByOrder.getNotCompleted() + "");
                    break;
                case 2:
                    tvCount.setText(serviceCountByOrder.getCompleted() + "");
                    break;
                case 3:
                    tvCount.setText(serviceCountByOrder.getCancelled() + "");
                    break;
            }
        }
    }

    /**
     * Ends whichever animation matches the request kind. For a refresh the list is cleared first,
     * so a null response leaves it empty, while a null load-more result leaves it unchanged; e.g.
     * page 1 with 10 rows gives 10, then page 2 with 10 more gives 20.
     */
    public void serviceOrdersByType(ServiceOrder serviceOrder) {
        if (isLoadMore) {
            refreshOrders.finishLoadmore();
        } else {
            refreshOrders.finishRefresh();
            orders.clear();
        }
        if (serviceOrder != null && serviceOrder.getDataList() != null) {
            if (serviceOrder.getDataList().size() >= 0) {
                orders.addAll(serviceOrder.getDataList());
            }
        }
        orderAdapter.notifyDataSetChanged();
    }
}
