/*
 * Holds everything known about one order as a tree of plain objects. This covers identity and
 * timing, prices and mileage, status, and the people involved: driver, passenger and creator. It
 * also covers the service place, receipt, vehicle type, payment method, franchisee and a list of
 * journey legs. Every member is a private field with a plain getter and setter, and no method
 * computes or checks anything, so values come back exactly as set. Nested StatusBean,
 * OrderCreatorBean and JourneyListBean, with OrderTypeBean inside the last, describe the status,
 * the creator and each leg; legs reuse the departure and destination types from Journey.
 */
package com.dorlaria.ydx.dispatcher.model;

import com.dorlaria.ydx.dispatcher.model.order.Journey;
import com.dorlaria.ydx.dispatcher.model.order.Passenger;
import com.dorlaria.ydx.dispatcher.model.order.Receipt;
import com.dorlaria.ydx.dispatcher.model.order.ServicePlace;

import java.util.List;

/**
 * 订单详情
 */

public class OrderDetail {

    /**
     * Numeric id kept beside the string orderNo; they are separate fields and nothing here keeps
     * them in step.
     */
    private int id;
    private String orderNo;
    /**
     * Creation and departure times are longs, unlike the int fields, so values beyond int range
     * fit.
     */
    private long createTime;
    private long departTime;
    /**
     * mileage is an int, and this class fixes no unit for it.
     */
    private int mileage;
    /**
     * Typed Object, so it holds whatever value is assigned; callers must check its runtime type
     * before casting.
     */
    private Object estimatedTime;
    private int extraCharge;
    private int franchiseeId;

    private String description;

    /**
     * orderPrice and realPrice are separate ints; nothing here derives one from the other or from
     * extraCharge.
     */
    private int orderPrice;
    private int realPrice;

    /**
     * Both ratings are typed Object, so a missing rating stays null and a present one needs a type
     * check before use.
     */
    private Object driverRating;
    private Object passengerRating;
    /**
     * Status is the nested StatusBean object, not a bare int like the status in FranchiseeNew.
     */
    private StatusBean status;
    /**
     * Driver, Passenger, ServicePlace, Receipt, VehicleType and Payment are separate model types
     * held as whole objects; each stays null until its setter runs.
     */
    private Driver driver;
    private Passenger passenger;
    private ServicePlace servicePlace;
    private Receipt receipt;
    private VehicleType vehicleType;
    /**
     * The payment method is held as a Payment object, separate from the int paymentStatus below.
     */
    private Payment paymentMethod;

    private OrderCreatorBean orderCreator;
    /**
     * Legs of the order, in list order; the list is null until set, so callers must check before
     * iterating.
     */
    private List<JourneyListBean> journeyList;
    /**
     * Both the franchisee object and franchiseeId are stored, and nothing here keeps them
     * consistent.
     */
    private Franchisee franchisee;

    /**
     * paymentStatus is a bare int, and this class defines none of its values.
     */
    private int paymentStatus;

    public Franchisee getFranchisee() {
        return franchisee;
    }

    public void setFranchisee(Franchisee franchisee) {
        this.franchisee = franchisee;
    }

    public int getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(int paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getDepartTime() {
        return departTime;
    }

    public void setDepartTime(long departTime) {
        this.departTime = departTime;
    }

    public int getMileage() {
        return mileage;
    }

    public void setMileage(int mileage) {
        this.mileage = mileage;
    }

    public Object getEstimatedTime() {
        return estimatedTime;
    }

    public void setEstimatedTime(Object estimatedTime) {
        this.estimatedTime = estimatedTime;
    }

    public int getExtraCharge() {
        return extraCharge;
    }

    public void setExtraCharge(int extraCharge) {
        this.extraCharge = extraCharge;
    }

    public int getFranchiseeId() {
        return franchiseeId;
    }

    public void setFranchiseeId(int franchiseeId) {
        this.franchiseeId = franchiseeId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(int orderPrice) {
        this.orderPrice = orderPrice;
    }

    public int getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(int realPrice) {
        this.realPrice = realPrice;
    }

    public Object getDriverRating() {
        return driverRating;
    }

    public void setDriverRating(Object driverRating) {
        this.driverRating = driverRating;
    }

    public Object getPassengerRating() {
        return passengerRating;
    }

    public void setPassengerRating(Object passengerRating) {
        this.passengerRating = passengerRating;
    }

    public StatusBean getStatus() {
        return status;
    }

    public void setStatus(StatusBean status) {
        this.status = status;
    }

    public Driver getDriver() {
        return driver;
    }

    public void setDriver(Driver driver) {
        this.driver = driver;
    }

    public Passenger getPassenger() {
        return passenger;
    }

    public void setPassenger(Passenger passenger) {
        this.passenger = passenger;
    }

    public ServicePlace getServicePlace() {
        return servicePlace;
    }

    public void setServicePlace(ServicePlace servicePlace) {
        this.servicePlace = servicePlace;
    }

    public Receipt getReceipt() {
        return receipt;
    }

    public void setReceipt(Receipt receipt) {
        this.receipt = receipt;
    }

    public VehicleType getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(VehicleType vehicleType) {
        this.vehicleType = vehicleType;
    }

    public Payment getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(Payment paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public OrderCreatorBean getOrderCreator() {
        return orderCreator;
    }

    public void setOrderCreator(OrderCreatorBean orderCreator) {
        this.orderCreator = orderCreator;
    }

    /**
     * Returns the stored list reference itself, so changes made through it affect this order.
     */
    public List<JourneyListBean> getJourneyList() {
        return journeyList;
    }

    public void setJourneyList(List<JourneyListBean> journeyList) {
        this.journeyList = journeyList;
    }

    /**
     * Order status record: a numeric orderStatusNo with its name and description, plus an
     * available int and the record's own id.
     */
    public static class StatusBean {

        private int id;
        private int orderStatusNo;
        private String statusName;
        /**
         * available is an int rather than a boolean, so any number can be stored.
         */
        private int available;
        private String description;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getOrderStatusNo() {
            return orderStatusNo;
        }

        public void setOrderStatusNo(int orderStatusNo) {
            this.orderStatusNo = orderStatusNo;
        }

        public String getStatusName() {
            return statusName;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }

        public int getAvailable() {
            return available;
        }

        public void setAvailable(int available) {
            this.available = available;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }


    /**
     * Who created the order: record id, user id, name, phone, an Object-typed description and the
     * creator's own service place.
     */
    public static class OrderCreatorBean {

        private int id;
        private int userId;
        private String name;
        private String cell;
        private Object description;
        /**
         * The creator carries its own ServicePlace, held apart from the order-level servicePlace
         * field.
         */
        private ServicePlace servicePlace;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCell() {
            return cell;
        }

        public void setCell(String cell) {
            this.cell = cell;
        }

        public Object getDescription() {
            return description;
        }

        public void setDescription(Object description) {
            this.description = description;
        }

        public ServicePlace getServicePlace() {
            return servicePlace;
        }

        public void setServicePlace(ServicePlace servicePlace) {
            this.servicePlace = servicePlace;
        }

    }

    /**
     * One leg of the order: departure and destination points, waiting time, leg price, distance,
     * airport and flight data, and the leg's own order type.
     */
    public static class JourneyListBean {

        /**
         * orderId ties the leg to an order by number; nothing here checks that it matches the
         * enclosing OrderDetail's id.
         */
        private int orderId;
        private Journey.DepartureBean departure;
        private Journey.DestinationBean destination;
        /**
         * waitingTime is an int, and this class fixes no unit for it.
         */
        private int waitingTime;
        /**
         * Per-leg price, separate from OrderDetail.orderPrice; no sum over the legs is computed
         * here.
         */
        private int orderPrice;
        /**
         * airportId, airportServiceType and flightNo are typed Object and stay null when unset,
         * while airportServiceTime is a long that defaults to 0.
         */
        private Object airportId;

        private Object airportServiceType;
        private long airportServiceTime;
        private Object flightNo;
        /**
         * Leg distance is an int, like JourneyBodyForPrice.distance, with no unit fixed here.
         */
        private int distance;
        private String description;
        /**
         * Each leg holds its own order type, so the legs of one order can carry different types.
         */
        private OrderTypeBean orderType;

        public int getOrderId() {
            return orderId;
        }

        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }

        public Journey.DepartureBean getDeparture() {
            return departure;
        }

        public void setDeparture(Journey.DepartureBean departure) {
            this.departure = departure;
        }

        public Journey.DestinationBean getDestination() {
            return destination;
        }

        public void setDestination(Journey.DestinationBean destination) {
            this.destination = destination;
        }

        public int getWaitingTime() {
            return waitingTime;
        }

        public void setWaitingTime(int waitingTime) {
            this.waitingTime = waitingTime;
        }

        public int getOrderPrice() {
            return orderPrice;
        }

        public void setOrderPrice(int orderPrice) {
            this.orderPrice = orderPrice;
        }

        public Object getAirportId() {
            return airportId;
        }

        public void setAirportId(Object airportId) {
            this.airportId = airportId;
        }

        public Object getAirportServiceType() {
            return airportServiceType;
        }

        public void setAirportServiceType(Object airportServiceType) {
            this.airportServiceType = airportServiceType;
        }

        public long getAirportServiceTime() {
            return airportServiceTime;
        }

        public void setAirportServiceTime(long airportServiceTime) {
            this.airportServiceTime = airportServiceTime;
        }

        public Object getFlightNo() {
            return flightNo;
        }

        public void setFlightNo(Object flightNo) {
            this.flightNo = flightNo;
        }

        public int getDistance() {
            return distance;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public OrderTypeBean getOrderType() {
            return orderType;
        }

        public void setOrderType(OrderTypeBean orderType) {
            this.orderType = orderType;
        }


        /**
         * Order type record of a leg: a numeric orderTypeNo with its name and description, an
         * available int and the record's own id.
         */
        public static class OrderTypeBean {

            private int id;
            private int orderTypeNo;
            private String orderTypeName;
            private String description;
            private int available;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getOrderTypeNo() {
                return orderTypeNo;
            }

            public void setOrderTypeNo(int orderTypeNo) {
                this.orderTypeNo = orderTypeNo;
            }

            public String getOrderTypeName() {
                return orderTypeName;
            }

            public void setOrderTypeName(String orderTypeName) {
                this.orderTypeName = orderTypeName;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public int getAvailable() {
                return available;
            }

            public void setAvailable(int available) {
                this.available = available;
            }
        }
    }
}
