/*
 * Airport channel with a name and integer coordinates. Instances come from JSON or from the
 * constructor, which leaves available at 0.
 */
package com.dorlaria.ydx.dispatcher.model;

/**
 * 机场通道；坐标为乘以 1e6 的整数
 */
public class AirportChannel {

    private int id;
    private String airportName;
    private int latitude;
    private int longitude;
    private int available;

    /**
     * Arguments run longitude then latitude, so passing them in field order swaps the point.
     */
    public AirportChannel(int id, String airportName, int longitude, int latitude) {
        this.id = id;
        this.airportName = airportName;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public int getId() {
        return id;
    }

    public String getAirportName() {
        return airportName;
    }

    public int getLatitude() {
        return latitude;
    }

    public int getLongitude() {
        return longitude;
    }

    public int getAvailable() {
        return available;
    }
}
