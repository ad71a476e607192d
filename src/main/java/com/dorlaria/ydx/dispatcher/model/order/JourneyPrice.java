/*
 * Request data for a fare estimate: order type, charter settings, distance and an optional airport
 * part. The outer class has only the implicit no-argument constructor, so airport is null and the
 * ints are 0 until they are set. AirportBean must be built with all three of its values.
 */
package com.dorlaria.ydx.dispatcher.model.order;

/**
 * 订单金额估算对象
 */

public class JourneyPrice {

    // 服务类型
    private int orderType;
    // 是否为包车请求
    private int charterType;
    // 包车台数
    private int charterCount;
    /**
     * A nested object rather than loose fields on the outer class, so a caller can leave the whole
     * airport part null.
     */
    private AirportBean airport;
    // 距离
    private int distance;

    public AirportBean getAirport() {
        return airport;
    }

    public void setAirport(AirportBean airport) {
        this.airport = airport;
    }

    // 距离
    public int getDistance() {
        return distance;
    }

    // 距离
    public void setDistance(int distance) {
        this.distance = distance;
    }

    // 服务类型
    public int getOrderType() {
        return orderType;
    }

    // 服务类型
    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    // 是否为包车请求
    public int getCharterType() {
        return charterType;
    }

    // 是否为包车请求
    public void setCharterType(int charterType) {
        this.charterType = charterType;
    }

    public int getCharterCount() {
        return charterCount;
    }

    public void setCharterCount(int charterCount) {
        this.charterCount = charterCount;
    }

    /**
     * Airport part of the estimate: which airport, a pricing region and a type code.
     */
    public static class AirportBean {

        private int airportId = 0;
        private int pricingRegion = 0;
        private int type = 1;

        /**
         * The sole constructor assigns all three fields, so instances hold the passed values and
         * the field initializers above never show through.
         */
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
