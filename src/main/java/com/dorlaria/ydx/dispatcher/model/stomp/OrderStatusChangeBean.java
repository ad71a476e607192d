/*
 * Carries a driver status and an order's data in one push, both under data. DriverStatusBean adds
 * nothing to DriverStatusChangeBean.Data, so it has exactly the driver id and status fields.
 */
package com.dorlaria.ydx.dispatcher.model.stomp;

/**
 * 订单状态与司机状态变化推送（1212）
 */
public class OrderStatusChangeBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private DriverStatusBean driverStatus;
        /**
         * Typed as the concrete OrderDataBean, so it can also be read through the OrderData
         * interface.
         */
        private OrderDataBean orderStatus;

        public DriverStatusBean getDriverStatus() {
            return driverStatus;
        }

        public OrderDataBean getOrderStatus() {
            return orderStatus;
        }

        /**
         * 同 1206 推送的数据
         */
        public static class DriverStatusBean extends DriverStatusChangeBean.Data {
        }
    }
}
