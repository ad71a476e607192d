/*
 * Holds one trip point for the screen. The constructor fixes position, name, price and airport.
 * Price, waiting time, city and date can change later through setters. Until they are set, the
 * waiting time is 0 and the city and date are null.
 */
package com.dorlaria.ydx.dispatcher.model.order;

import java.util.Date;

/**
 * 界面上的行程点：坐标（度）、名称、价格、等待时间（分钟）、机场信息
 */
public class JourneyInfo {

    private double lat;
    private double lng;
    private String name;
    private int price;
    private Airport airport;
    /**
     * The constructor does not take this value, so it stays 0 until setWaitingTime is called.
     */
    private int waitingTime;
    private String city;
    private Date date;

    /**
     * Only these five values are set here; lat, lng, name and airport have no setters, so they can
     * be given only here.
     */
    public JourneyInfo(double lat, double lng, String name, int price, Airport airport) {
        this.lat = lat;
        this.lng = lng;
        this.name = name;
        this.price = price;
        this.airport = airport;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public Airport getAirport() {
        return airport;
    }

    public int getWaitingTime() {
        return waitingTime;
    }

    public void setWaitingTime(int waitingTime) {
        this.waitingTime = waitingTime;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
