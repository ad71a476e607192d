/*
 * Service-place driver with plate number and owning franchisee id, read from JSON, with no
 * setters.
 */
package com.dorlaria.ydx.dispatcher.model;

/**
 * 服务点的司机与车辆
 */
public class DriverVehicleBean {

    private int id;
    private String name;
    private String plateNo;
    private int franchiseeId;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public int getFranchiseeId() {
        return franchiseeId;
    }
}
