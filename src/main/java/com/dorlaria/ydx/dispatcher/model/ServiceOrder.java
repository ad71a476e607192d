/*
 * One page of the dispatcher's orders. Each entry has an order number, type, status, addresses,
 * creation and departure times, creator name and journey count. Type and status reuse beans from
 * OrderDetail.
 */
package com.dorlaria.ydx.dispatcher.model;

import java.util.List;

/**
 * 调度员订单分页（ydxapp/order/getOrderPageByDispatcher）
 */
public class ServiceOrder {

    /**
     * Unlike Balance, no hasNext flag is read with this page.
     */
    private List<DataListBean> dataList;

    public List<DataListBean> getDataList() {
        return dataList;
    }

    /**
     * 列表中的一个订单
     */
    public static class DataListBean {
        private String orderNo;
        private OrderTypeBean orderType;
        private OrderDetail.StatusBean status;
        private String startAddress;
        private String endAddress;
        /**
         * createTime and departTime are kept as the raw longs from the response.
         */
        private long createTime;
        private long departTime;
        private String orderCreatorName;
        private int journeyCount;

        public String getOrderNo() {
            return orderNo;
        }

        public OrderTypeBean getOrderType() {
            return orderType;
        }

        public OrderDetail.StatusBean getStatus() {
            return status;
        }

        public String getStartAddress() {
            return startAddress;
        }

        public String getEndAddress() {
            return endAddress;
        }

        public long getCreateTime() {
            return createTime;
        }

        public long getDepartTime() {
            return departTime;
        }

        public String getOrderCreatorName() {
            return orderCreatorName;
        }

        public int getJourneyCount() {
            return journeyCount;
        }

        /**
         * Empty subclass, so the list bean has its own type while sharing the journey order-type
         * fields.
         */
        public static class OrderTypeBean extends OrderDetail.JourneyListBean.OrderTypeBean {
        }
    }
}
