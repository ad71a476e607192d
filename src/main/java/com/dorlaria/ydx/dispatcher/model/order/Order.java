/*
 * Holds a ride order: identifiers, status and type codes, times, prices, passenger, payment,
 * vehicle type, driver and a list of journeys. There are two ways to build one. The empty
 * constructor leaves every field at its default. The long constructor fills thirteen fields and
 * leaves the rest, such as id, orderNo, status and driver, for setters. No method checks that
 * related fields agree, so driverId and driver, or departTime and scheduledTime, can disagree
 * unless callers keep them aligned.
 */
package com.dorlaria.ydx.dispatcher.model.order;

import com.dorlaria.ydx.dispatcher.model.Driver;
import com.dorlaria.ydx.dispatcher.model.Payment;
import com.dorlaria.ydx.dispatcher.model.UserImportantInfo;
import com.dorlaria.ydx.dispatcher.model.VehicleType;

import java.io.Serializable;
import java.util.List;

/**
 * 订单对象
 */

public class Order implements Serializable {


    /**
     * Typed as Object, as is passengerRating, so these may hold any value a caller or deserializer
     * puts there. Code reading them must check the type before casting.
     */
    private Object driverRating;
    private Object passengerRating;
    /**
     * Stored as an int, like orderPrice and realPrice. No unit conversion happens in this class.
     */
    private int extraCharge; // 附加费
    private ServicePlace servicePlace;
    private long createTime;
    private String orderNo;
    private String description;
    private int paymentMethodId; // 支付方式
    private int type; // 订单类型
    private int orderStatusNo; // 订单状态
    /**
     * The no-argument constructor keeps -1, but the full constructor overwrites it with whatever
     * is passed. A caller using that constructor must pass -1 to mean that no driver is assigned.
     */
    private int driverId = -1; // 司机id, 未分配司机时为 -1
    private int franchiseeId = -1; // 加盟商id, 默认 -1

    /**
     * Held as a long, while scheduledTime below is a String. The two are set independently and
     * neither is derived from the other.
     */
    private long departTime; // 出发时间
    /**
     * Serializing an Order also writes every non-null object it references, such as this one. Each
     * referenced type must therefore implement Serializable, or writeObject throws
     * NotSerializableException.
     */
    private Passenger passenger; // 乘客信息
    private Payment payment; // 支付信息
    private UserImportantInfo userImportantInfo; // 用户重要信息
    private Receipt receipt; // 收据
    private VehicleType vehicleType; // 车型信息
    private int orderPrice; // 订单价格
    private int realPrice; // 实际价格
    // 行程列表
    private List<Journey> journeyList;
    private String scheduledTime; // 预约时间
    private boolean promptOrder; // 立即用车
    private boolean sureToAssign; // 指派订单
    /**
     * Zero until setId is called, because neither constructor assigns it.
     */
    private int id; // 服务器端id
    private int mileage; // 里程
    /**
     * Separate from driverId: setDriver does not update driverId, and setDriverId does not touch
     * this object.
     */
    private Driver driver;

    public Order(){}

    /**
     * Fills thirteen fields from its parameters. servicePlace, createTime, orderNo,
     * paymentMethodId, type, orderStatusNo, scheduledTime, promptOrder, sureToAssign, id, mileage,
     * driver and both ratings keep their defaults.
     */
    public Order(long departTime, String description, int driverId, int franchiseeId,
                 int extraCharge, int orderPrice, Passenger passenger, Payment payment,
                 int realPrice, UserImportantInfo userImportantInfo, Receipt receipt,
                 VehicleType vehicleType, List<Journey> journeyList) {
        this.departTime = departTime;
        this.description = description;
        this.driverId = driverId;
        this.franchiseeId = franchiseeId;
        this.extraCharge = extraCharge;
        this.orderPrice = orderPrice;
        this.passenger = passenger;
        this.payment = payment;
        this.realPrice = realPrice;
        this.userImportantInfo = userImportantInfo;
        this.receipt = receipt;
        this.vehicleType = vehicleType;
        this.journeyList = journeyList;
    }

    public boolean isPromptOrder() {
        return promptOrder;
    }

    public boolean isSureToAssign() {
        return sureToAssign;
    }

    public void setSureToAssign(boolean sureToAssign) {
        this.sureToAssign = sureToAssign;
    }

    public void setPromptOrder(boolean promptOrder) {
        this.promptOrder = promptOrder;
    }

    public String getScheduledTime() {
        return scheduledTime;
    }

    public void setScheduledTime(String scheduledTime) {
        this.scheduledTime = scheduledTime;
    }

    public ServicePlace getServicePlace() {
        return servicePlace;
    }

    public void setServicePlace(ServicePlace servicePlace) {
        this.servicePlace = servicePlace;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMileage() {
        return mileage;
    }

    public void setMileage(int mileage) {
        this.mileage = mileage;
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

    public Driver getDriver() {
        return driver;
    }

    public void setDriver(Driver driver) {
        this.driver = driver;
    }

    public int getOrderStatusNo() {
        return orderStatusNo;
    }

    public void setOrderStatusNo(int orderStatusNo) {
        this.orderStatusNo = orderStatusNo;
    }

    public int getPaymentMethodId() {
        return paymentMethodId;
    }

    public void setPaymentMethodId(int paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public long getDepartTime() {
        return departTime;
    }

    public void setDepartTime(long departTime) {
        this.departTime = departTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDriverId() {
        return driverId;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public int getFranchiseeId() {
        return franchiseeId;
    }

    public void setFranchiseeId(int franchiseeId) {
        this.franchiseeId = franchiseeId;
    }

    public int getExtraCharge() {
        return extraCharge;
    }

    public void setExtraCharge(int extraCharge) {
        this.extraCharge = extraCharge;
    }

    public int getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(int orderPrice) {
        this.orderPrice = orderPrice;
    }

    public Passenger getPassenger() {
        return passenger;
    }

    public void setPassenger(Passenger passenger) {
        this.passenger = passenger;
    }

    public Payment getPayment() {
        return payment;
    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }

    public int getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(int realPrice) {
        this.realPrice = realPrice;
    }

    public UserImportantInfo getUserImportantInfo() {
        return userImportantInfo;
    }

    public void setUserImportantInfo(UserImportantInfo userImportantInfo) {
        this.userImportantInfo = userImportantInfo;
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

    public List<Journey> getJourneyList() {
        return journeyList;
    }

    /**
     * Replaces the list reference. Passing null leaves the order with no list at all, which
     * callers that iterate it must treat differently from an empty list.
     */
    public void setJourneyList(List<Journey> journeyList) {
        this.journeyList = journeyList;
    }
}
