/*
 * Shows one order, identified by the ORDER_NO intent extra. It asks its presenter to load the
 * order and then fills the fl_order_detail container based on the result. The presenter calls back
 * into orderDetail, which swaps in a CharteredDetailFragment for status 3. update repeats the same
 * load for the stored order number, and orderCancelSuccess closes the screen.
 */
package com.dorlaria.ydx.dispatcher.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.fragment.CharteredDetailFragment;
import com.dorlaria.ydx.dispatcher.model.OrderDetail;
import com.dorlaria.ydx.dispatcher.presenter.OrderDetailPresenter;

public class OrderDetailActivity extends com.dorlaria.ydx.dispatcher.base.extract.OrderDetailActivity<OrderDetailPresenter> {
    /**
     * Set once in initData and reused by update, so a reload always refers to the order the screen
     * was opened with.
     */
    private String orderNo;
    private Fragment fragment;

    @Override
    public boolean hasTitle() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // getStringExtra gives null when the extra is absent, and that null is passed on to the
        // presenter.
        orderNo = getIntent().getStringExtra("ORDER_NO");
        getP().orderDetail(orderNo, true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    public OrderDetailPresenter newP() {
        return new OrderDetailPresenter();
    }
    public void orderDetail(OrderDetail orderDetail) {
        // Only status 3 assigns a fragment. Any other status leaves the field as it was, and on
        // the first load that is null, so the container stays empty.
        if (orderDetail.getStatus().getOrderStatusNo() == 3) {
            fragment = new CharteredDetailFragment();
        }
        if (fragment != null) {
            // replace removes whatever fragment is in the container first, and status 3 creates a
            // new fragment each time, so every reload with that status rebuilds the detail view.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_order_detail, fragment).commit();
        }
    }
    public void update() {
        // Uses the same arguments as initData, so the presenter reloads the order and its result
        // comes back through orderDetail.
        getP().orderDetail(orderNo, true);
    }
    @Override
    public void perGranted( String permission) {

    }

    public void orderCancelSuccess() {
        // Closing the activity is the whole response to a successful cancel; nothing is returned
        // to the caller.
        finish();
    }

    @Override
    public void modifyStatus() {

    }
}
