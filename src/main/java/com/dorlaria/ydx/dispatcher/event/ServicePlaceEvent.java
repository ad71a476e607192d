/*
 * Immutable event carrying only the name of the changed service place.
 */
package com.dorlaria.ydx.dispatcher.event;

/**
 * 服务点修改通知
 */

public class ServicePlaceEvent {
    private String serviceName;

    public ServicePlaceEvent(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceName() {
        return serviceName;
    }
}
