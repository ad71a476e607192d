/*
 * Describes a service point as a read-only set of getters: ids, names, a position stored as scaled
 * integers, a price code, a promotion code and three nested beans. The beans give the district,
 * the service type and the airport. Each nested bean is Serializable like the outer class. Java
 * serialization of a ServicePlace then reaches every field without a NotSerializableException.
 */
package com.dorlaria.ydx.dispatcher.model.order;

import java.io.Serializable;

/**
 * 服务点（营运点）；坐标为乘以 1e6 的整数
 */
public class ServicePlace implements Serializable {

    private int id;
    private String shortName;
    private String fullName;
    /**
     * Degrees times 1e6 as an int. For example, 31.230416 degrees is kept as 31230416, and
     * dividing by 1e6 gives the degrees back.
     */
    private int latitude;
    private int longitude;
    /**
     * Kept as an int, not a boolean; callers compare the number themselves.
     */
    private int available;
    private int priceCodeId;
    private int promotionCodeId;
    private CityDistrictBean cityDistrict;
    private ServiceTypeBean serviceType;
    /**
     * Meant for airport points; the service type number says whether this point is one.
     */
    private AirportBean airport;

    public int getId() {
        return id;
    }

    public String getShortName() {
        return shortName;
    }

    public String getFullName() {
        return fullName;
    }

    public int getLatitude() {
        return latitude;
    }

    public int getLongitude() {
        return longitude;
    }

    public int getAvailable() {
        return available;
    }

    public int getPriceCodeId() {
        return priceCodeId;
    }

    public int getPromotionCodeId() {
        return promotionCodeId;
    }

    public CityDistrictBean getCityDistrict() {
        return cityDistrict;
    }

    public ServiceTypeBean getServiceType() {
        return serviceType;
    }

    public AirportBean getAirport() {
        return airport;
    }

    /**
     * 所在城市区域
     */
    public static class CityDistrictBean implements Serializable {
        private int id;

        public int getId() {
            return id;
        }
    }

    /**
     * 机场服务点所在的机场
     */
    public static class AirportBean implements Serializable {
        private int id;
        private String airportName;

        public int getId() {
            return id;
        }

        public String getAirportName() {
            return airportName;
        }
    }

    /**
     * 服务类型（3 为机场）
     */
    public static class ServiceTypeBean implements Serializable {
        /**
         * Compared with 3 to tell an airport point from the other types.
         */
        private int typeNo;

        public int getTypeNo() {
            return typeNo;
        }
    }
}
