/*
 * Holds the airport part of a trip: which airport, its service time and type, the flight number,
 * the departure time and a type code. It is plain serializable state with no checks on any value.
 */
package com.dorlaria.ydx.dispatcher.model.order;

import java.io.Serializable;

/**
 * 机场对象
 */
public class Airport implements Serializable {

    private int airportId;
    private String airportName;
    private int airportServiceTime;
    private int airportServiceType;
    private String flightNo;
    private long departTime;
    /**
     * The constructor does not set this, so it stays 0 until setType is called.
     */
    private int type;

    public long getDepartTime() {
        return departTime;
    }

    public void setDepartTime(long departTime) {
        this.departTime = departTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * This is the only constructor, so every instance is created with all six values. Java
     * serialization still restores instances without calling it, because the nearest
     * non-serializable superclass, Object, has a no-argument constructor.
     */
    public Airport(int airportId, String airportName, int airportServiceTime, int airportServiceType,
                   String flightNo, long departTime) {
        this.airportId = airportId;
        this.airportName = airportName;
        this.airportServiceTime = airportServiceTime;
        this.airportServiceType = airportServiceType;
        this.flightNo = flightNo;
        this.departTime = departTime;
    }

    public int getAirportId() {
        return airportId;
    }

    public void setAirportId(int airportId) {
        this.airportId = airportId;
    }

    public String getAirportName() {
        return airportName;
    }

    public void setAirportName(String airportName) {
        this.airportName = airportName;
    }

    public int getAirportServiceTime() {
        return airportServiceTime;
    }

    public void setAirportServiceTime(int airportServiceTime) {
        this.airportServiceTime = airportServiceTime;
    }

    public int getAirportServiceType() {
        return airportServiceType;
    }

    public void setAirportServiceType(int airportServiceType) {
        this.airportServiceType = airportServiceType;
    }

    public String getFlightNo() {
        return flightNo;
    }

    public void setFlightNo(String flightNo) {
        this.flightNo = flightNo;
    }
}
