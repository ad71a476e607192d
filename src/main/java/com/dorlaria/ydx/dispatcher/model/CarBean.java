/*
 * Vehicle id and plate number read from JSON, with no setters.
 */
package com.dorlaria.ydx.dispatcher.model;

/**
 * 车辆
 */
public class CarBean {

    private int id;
    private String plateNo;

    public int getId() {
        return id;
    }

    public String getPlateNo() {
        return plateNo;
    }
}
