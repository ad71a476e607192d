/*
 * Driver as embedded in an order, with nested vehicle and vehicle model beans. All are
 * Serializable, so the whole object graph can be passed at once. Drivers sort by id, and a
 * subclass that overrides getId changes that order.
 */
package com.dorlaria.ydx.dispatcher.model;

import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * 司机（订单中的司机）；按 id 排序
 */
public class Driver implements Serializable, Comparable<Driver> {

    private int id;
    private String name;
    private String cell;
    private int todayOrderCount;
    private Status status;
    private VehicleBean vehicle;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCell() {
        return cell;
    }

    public int getTodayOrderCount() {
        return todayOrderCount;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * The only setter, so a status update replaces this field in place; DriverNew overrides it to
     * mirror the change into its own row data.
     */
    public void setStatus(Status status) {
        this.status = status;
    }

    public VehicleBean getVehicle() {
        return vehicle;
    }

    @Override
    public int compareTo(@NonNull Driver o) {
        return Integer.compare(getId(), o.getId());
    }

    /**
     * 司机的车辆
     */
    public static class VehicleBean implements Serializable {
        private String plateNo;
        private VehicleModelBean vehicleModel;

        public String getPlateNo() {
            return plateNo;
        }

        public VehicleModelBean getVehicleModel() {
            return vehicleModel;
        }

        /**
         * Brand, color and model strings of the driver's car.
         */
        public static class VehicleModelBean implements Serializable {
            private String brand;
            private String color;
            private String model;

            public String getBrand() {
                return brand;
            }

            public String getColor() {
                return color;
            }

            public String getModel() {
                return model;
            }
        }
    }
}
