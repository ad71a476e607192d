/*
 * Abstract base for order-detail screens that adds order callbacks on top of PermissionActivity,
 * typed by its presenter P. Subclasses must supply the four abstract order callbacks, while the
 * last-location callback has an empty default and is optional to override.
 */
package com.dorlaria.ydx.dispatcher.base.extract;

import com.dorlaria.ydx.dispatcher.base.PermissionActivity;
import com.dorlaria.ydx.dispatcher.model.Location;
import com.dorlaria.ydx.dispatcher.model.OrderDetail;
import com.dorlaria.ydx.dispatcher.presenter.BasePresent;

public abstract class OrderDetailActivity<P extends BasePresent> extends PermissionActivity<P> {

    /**
     * socket订单状态更新
     */
    public abstract void update();
    /**
     * 获取当前订单详细
     */
    public abstract void orderDetail(OrderDetail orderDetail);
    /**
     * 修改订单状态
     */
    public abstract void modifyStatus();
    /**
     * 订单取消成功
     */
    public abstract void orderCancelSuccess();
    /**
     * get 最后一次经纬度
     * @param data data
     */
    public void vehicleLastLacation(Location data) {}
}
