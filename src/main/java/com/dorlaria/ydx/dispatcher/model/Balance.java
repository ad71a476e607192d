/*
 * One page of account entries; hasNext says whether another page exists. Each entry carries an
 * order number, an amount, a month and a clearable flag from JSON. It also carries expand and
 * orderDetail, which only their setters fill after the page is loaded.
 */
package com.dorlaria.ydx.dispatcher.model;

import java.util.List;

/**
 * 账户流水分页
 */
public class Balance {

    private boolean hasNext;
    private List<DataListBean> dataList;

    public boolean isHasNext() {
        return hasNext;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }

    /**
     * 一条流水；orderDetail 与 expand 由界面展开时填写
     */
    public static class DataListBean {
        private String order_no;
        private double balance;
        /**
         * Kept as the raw long from the response, with no conversion.
         */
        private long balance_month;
        private int clearable; // 0 不可结算, 1 可结算
        /**
         * Defaults to false, so every entry starts collapsed.
         */
        private boolean expand;
        private OrderDetail orderDetail;

        public String getOrder_no() {
            return order_no;
        }

        public double getBalance() {
            return balance;
        }

        public long getBalance_month() {
            return balance_month;
        }

        public int getClearable() {
            return clearable;
        }

        public boolean isExpand() {
            return expand;
        }

        public void setExpand(boolean expand) {
            this.expand = expand;
        }

        public OrderDetail getOrderDetail() {
            return orderDetail;
        }

        public void setOrderDetail(OrderDetail orderDetail) {
            this.orderDetail = orderDetail;
        }
    }
}
