/*
 * Realm-persisted record that pairs an order number with a flag telling whether it is a prompt
 * order, so parsed orders can be cached in the local database.
 */
package com.dorlaria.ydx.dispatcher.model;

import io.realm.RealmObject;

/**
 * 订单解析缓存
 */

public class OrderCache extends RealmObject {
    private String orderNo;
    private boolean promptOrder;//是否为提示订单

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public boolean isPromptOrder() {
        return promptOrder;
    }

    public void setPromptOrder(boolean promptOrder) {
        this.promptOrder = promptOrder;
    }

    /**
     * Realm needs this no-argument constructor to create instances.
     */
    public OrderCache() {
    }

    public OrderCache(String orderNo, boolean promptOrder) {
        this.orderNo = orderNo;
        this.promptOrder = promptOrder;
    }

}
