/*
 * Describes a vehicle class offered for a ride: display name, image resource, price multiplier,
 * availability and passenger size. A default instance has id 2, a multiplier of 1.0 and the
 * cartype2 image. Equality looks only at name, multiplier, availability and image, so two types
 * that differ only in id, typeNo or description compare equal.
 */
package com.dorlaria.ydx.dispatcher.model;

import com.dorlaria.ydx.dispatcher.R;

import java.io.Serializable;

/**
 * 车型对象
 */
@SuppressWarnings("unused")
public class VehicleType implements Serializable {

    private int id = 2; // 车型编号
    private int typeNo; // 排序字段
    private String typeName = "舒适型"; // 类型名称
    private double pricingMultiplier = 1.0; // 定价倍乘数
    private int available = 1;
    private String description; // 车型描述

    /**
     * An Android resource id: an int fixed at build time, not the image itself.
     */
    private int carTypeImg = R.mipmap.cartype2; // 车型图
    /**
     * Declared as Object, so it holds whatever type a caller sets. The getter substitutes 1 when
     * it is null.
     */
    private Object passengerSize;

    public VehicleType() {
    }

    public VehicleType(String typeName, int carTypeImg) {
        this.typeName = typeName;
        this.carTypeImg = carTypeImg;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTypeNo() {
        return typeNo;
    }

    public void setTypeNo(int typeNo) {
        this.typeNo = typeNo;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public double getPricingMultiplier() {
        return pricingMultiplier;
    }

    public void setPricingMultiplier(double pricingMultiplier) {
        this.pricingMultiplier = pricingMultiplier;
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

    public int getCarTypeImg() {
        return carTypeImg;
    }

    public void setCarTypeImg(int carTypeImg) {
        this.carTypeImg = carTypeImg;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VehicleType type = (VehicleType) o;

        if (Double.compare(type.pricingMultiplier, pricingMultiplier) != 0) return false;
        if (available != type.available) return false;
        if (carTypeImg != type.carTypeImg) return false;
        // typeName must be non-null here and in hashCode, or the call throws NullPointerException.
        return typeName.equals(type.typeName);

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = typeName.hashCode();
        // Folds the 64-bit pattern into 32 bits the way Double.hashCode does. For 1.0, the bits
        // 0x3FF0000000000000 fold to 0x3FF00000.
        temp = Double.doubleToLongBits(pricingMultiplier);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + available;
        result = 31 * result + carTypeImg;
        return result;
    }

    public Object getPassengerSize() {
        // The getter never returns null: a null field is replaced with Integer 1 and stored, so
        // this read also changes state.
        if (passengerSize == null) {
            passengerSize = 1;
        }
        return passengerSize;
    }

    public void setPassengerSize(Object passengerSize) {
        this.passengerSize = passengerSize;
    }
}
