/*
 * Driver detail read from JSON. The cell number is at the top level, the first and last names are
 * in userEntity, and the plate number is in vehicleEntity. Nothing here joins the names into one.
 */
package com.dorlaria.ydx.dispatcher.model;

/**
 * 司机详情（driverapp/driver/getDriverInfoByUserId）
 */
public class DriverInfo {

    private String cell;
    private UserEntityBean userEntity;
    private VehicleEntityBean vehicleEntity;

    public String getCell() {
        return cell;
    }

    public UserEntityBean getUserEntity() {
        return userEntity;
    }

    public VehicleEntityBean getVehicleEntity() {
        return vehicleEntity;
    }

    public static class UserEntityBean {
        private String firstName;
        private String lastName;

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }
    }

    public static class VehicleEntityBean {
        private String plateNo;

        public String getPlateNo() {
            return plateNo;
        }
    }
}
