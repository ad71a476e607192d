/*
 * Wraps the data of a driver status push: the driver id and the driver's new Status.
 * OrderStatusChangeBean.DriverStatusBean extends Data, so changing these fields changes that push
 * too.
 */
package com.dorlaria.ydx.dispatcher.model.stomp;

import com.dorlaria.ydx.dispatcher.model.Status;

/**
 * 司机状态变化推送（1206）
 */
public class DriverStatusChangeBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int driverId;
        private Status status;

        public int getDriverId() {
            return driverId;
        }

        public Status getStatus() {
            return status;
        }
    }
}
