/*
 * Journey sent when placing an order: departure and destination places, an airport, order type,
 * waiting time, distance, price and description. Everything is set through setters. Place rounds
 * the coordinates it receives to ints, so callers must pass values already multiplied by 1e6.
 */
package com.dorlaria.ydx.dispatcher.model.order;

import java.io.Serializable;

/**
 * 行程（下单用）；坐标为乘以 1e6 的整数，waitingTime 单位分钟
 */
public class Journey implements Serializable {

    private DepartureBean departure;
    private DestinationBean destination;
    private Airport airport;
    private int orderTypeNo;
    /**
     * Minutes, held as a long.
     */
    private long waitingTime;
    private int distance;
    private int orderPrice;
    private String description;

    public void setDeparture(DepartureBean departure) {
        this.departure = departure;
    }

    public DestinationBean getDestination() {
        return destination;
    }

    public void setDestination(DestinationBean destination) {
        this.destination = destination;
    }

    public void setAirport(Airport airport) {
        this.airport = airport;
    }

    public void setOrderTypeNo(int orderTypeNo) {
        this.orderTypeNo = orderTypeNo;
    }

    public long getWaitingTime() {
        return waitingTime;
    }

    public void setWaitingTime(long waitingTime) {
        this.waitingTime = waitingTime;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setOrderPrice(int orderPrice) {
        this.orderPrice = orderPrice;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 地点：地址与乘以 1e6 的坐标
     */
    public static class Place implements Serializable {
        private String address;
        private int lat;
        private int lng;

        /**
         * Package-private, so code outside the package builds places only through DepartureBean or
         * DestinationBean.
         */
        Place(String address, double lat, double lng) {
            this.address = address;
            // Math.round gives the nearest long, which is then cast to int; e.g. 31230416.6
            // becomes 31230417. 180 degrees scales to 180,000,000, well inside int range. Unscaled
            // degrees would round to whole numbers, e.g. 31.23 to 31.
            this.lat = (int) Math.round(lat);
            this.lng = (int) Math.round(lng);
        }

        public String getAddress() {
            return address;
        }

        public int getLat() {
            return lat;
        }

        public int getLng() {
            return lng;
        }
    }

    /**
     * Departure and destination differ only in type, so each side keeps its own class.
     */
    public static class DepartureBean extends Place {
        public DepartureBean(String address, double lat, double lng) {
            super(address, lat, lng);
        }
    }

    public static class DestinationBean extends Place {
        public DestinationBean(String address, double lat, double lng) {
            super(address, lat, lng);
        }
    }
}
