/*
 * Immutable event pairing a driver id with that driver's new Status; both are fixed in the
 * constructor.
 */
package com.dorlaria.ydx.dispatcher.event;

import com.dorlaria.ydx.dispatcher.model.Status;

/**
 * 司机状态变化通知
 */

public class DriverStatusChangeEvent {
    private int id;
    private Status driverStatus;

    public DriverStatusChangeEvent(int id, Status driverStatus) {
        this.id = id;
        this.driverStatus = driverStatus;
    }

    public int getId() {
        return id;
    }

    public Status getDriverStatus() {
        return driverStatus;
    }
}
