/*
 * Driver row for the dispatch list. It reads its own flat fields from JSON and reports the DRIVER
 * item type to the multi-type adapter.
 */
package com.dorlaria.ydx.dispatcher.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 派单列表中的司机；driverId 即司机 id
 */
public class DriverNew extends Driver implements MultiItemEntity {

    public static final int DRIVER = 0;

    private int driverId;
    private int userId;
    private String first_name;
    private String last_name;
    private String plateNo;
    private String brand;
    private UserStatusModelBean userStatusModel;

    /**
     * Replaces Driver's id with driverId, so Driver.compareTo orders rows by driverId and the
     * inherited id field plays no part.
     */
    @Override
    public int getId() {
        return driverId;
    }

    public int getDriverId() {
        return driverId;
    }

    public int getUserId() {
        return userId;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public String getBrand() {
        return brand;
    }

    public UserStatusModelBean getUserStatusModel() {
        return userStatusModel;
    }

    /**
     * A status push changes what the row shows.
     */
    @Override
    public void setStatus(Status status) {
        // Also copies listen, onduty and service into userStatusModel, which the row reads.
        // userStatusModel and status must both be non-null here, or this throws
        // NullPointerException.
        super.setStatus(status);
        userStatusModel.setListen(status.isListen());
        userStatusModel.setOnduty(status.isOnduty());
        userStatusModel.setService(status.isService());
    }

    @Override
    public int getItemType() {
        return DRIVER;
    }

    /**
     * Adds nothing to Status; it only gives the JSON field its own type.
     */
    public static class UserStatusModelBean extends Status {
    }
}
