package com.dorlaria.ydx.dispatcher.model;

/**
 * 车辆定位；gprmc 为 NMEA RMC 语句
 */
public class Location {

    /**
     * Kept as the raw sentence text; nothing is parsed here.
     */
    private String gprmc;

    public String getGprmc() {
        return gprmc;
    }
}
