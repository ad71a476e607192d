/*
 * Realm-persisted pairing of an order number with a previewed price. Realm creates managed copies
 * through the public no-argument constructor, so it must stay alongside the two-value one.
 */
package com.dorlaria.ydx.dispatcher.model.order;

import io.realm.RealmObject;

/**
 * 订单预览金额的对象
 */

@SuppressWarnings("unused")
public class PriviewPrice extends RealmObject {

    private String orderNo;
    private int price;

    public PriviewPrice() {
    }

    public PriviewPrice(String orderNo, int price) {
        this.orderNo = orderNo;
        this.price = price;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
