/*
 * Nearby vehicle read from JSON: user id, plate, status and a nested location. Unlike the scaled
 * integer coordinates elsewhere, the location is in plain degrees.
 */
package com.dorlaria.ydx.dispatcher.model;

/**
 * 附近车辆
 */
public class AnyVehicle {

    private int userId;
    private String plateNo;
    private Status userStatusModel;
    private LocationBean location;

    public int getUserId() {
        return userId;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public Status getUserStatusModel() {
        return userStatusModel;
    }

    public LocationBean getLocation() {
        return location;
    }

    /**
     * GPS 坐标（度）
     */
    public static class LocationBean {
        /**
         * Plain degrees as doubles, not integers multiplied by 1e6.
         */
        private double latitude;
        private double longitude;

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
