/*
 * Holds the journey inputs for a price query: time, distance, order type, charter type and count,
 * and an airport part. Each field has a plain getter and setter. AirportBean groups an airport id,
 * a pricing region and a type, and can only be built with all three given.
 */
package com.dorlaria.ydx.dispatcher.model;

public class JourneyBodyForPrice {

    /**
     * time and distance are plain ints, and this class fixes no unit for either.
     */
    private int time;
    private AirportBean airport;
    /**
     * charterCount is a String, unlike the numeric fields around it, so callers set it as text.
     */
    private String  charterCount;
    private int charterType;
    private int distance;
    private int orderType;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public AirportBean getAirport() {
        return airport;
    }

    public void setAirport(AirportBean airport) {
        this.airport = airport;
    }

    public String getCharterCount() {
        return charterCount;
    }

    public void setCharterCount(String charterCount) {
        this.charterCount = charterCount;
    }

    public int getCharterType() {
        return charterType;
    }

    public void setCharterType(int charterType) {
        this.charterType = charterType;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    /**
     * Nested airport section; it has no no-argument constructor, so code creating it must pass
     * airportId, pricingRegion and type together.
     */
    public static class AirportBean {

        private int airportId = 0;
        private int pricingRegion = 0;
        private int type = 1;

        public AirportBean(int airportId, int pricingRegion, int type) {
            this.airportId = airportId;
            this.pricingRegion = pricingRegion;
            this.type = type;
        }

        public int getAirportId() {
            return airportId;
        }

        public void setAirportId(int airportId) {
            this.airportId = airportId;
        }

        public int getPricingRegion() {
            return pricingRegion;
        }

        public void setPricingRegion(int pricingRegion) {
            this.pricingRegion = pricingRegion;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
