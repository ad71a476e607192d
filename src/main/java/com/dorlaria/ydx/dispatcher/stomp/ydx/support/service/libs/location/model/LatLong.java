/*
 * Holds a position in degrees as two public fields; the empty constructor leaves both at 0.0.
 */
package com.dorlaria.ydx.dispatcher.stomp.ydx.support.service.libs.location.model;

import java.io.Serializable;

public class LatLong implements Serializable {
    public double latitude; //纬度
    public double longitude; //经度

    public LatLong() {
    }

    public LatLong(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
