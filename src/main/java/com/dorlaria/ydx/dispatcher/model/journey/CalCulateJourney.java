/*
 * Immutable result of one leg's route calculation: integer distance and time plus starting
 * latitude and longitude as doubles.
 */
package com.dorlaria.ydx.dispatcher.model.journey;

/**
 * 一段路程的计算结果：距离（公里）、时间（分钟）与起点坐标
 */
public class CalCulateJourney {

    private int distance;
    private int time;
    private double lat;
    private double lng;

    /**
     * The argument order is distance, time, lat, lng.
     */
    public CalCulateJourney(int distance, int time, double lat, double lng) {
        this.distance = distance;
        this.time = time;
        this.lat = lat;
        this.lng = lng;
    }

    public int getDistance() {
        return distance;
    }

    public int getTime() {
        return time;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
