/*
 * Fragment for a chartered-trip detail screen built on BaseFragment; it takes an OrderDetail
 * through setData and overrides getLayoutId and initData.
 */
package com.dorlaria.ydx.dispatcher.fragment;

import android.view.View;

import com.dorlaria.ydx.dispatcher.base.BaseFragment;
import com.dorlaria.ydx.dispatcher.model.OrderDetail;

/**
 * 包车详情
 */

public class CharteredDetailFragment extends BaseFragment {
    public void setData(OrderDetail orderDetail) {
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initData(View view) {

    }
}
