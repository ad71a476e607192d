/*
 * Coupon read from JSON, Serializable so a whole coupon can be put in a Bundle or Intent. It
 * carries a name, an image, a validity range, a target order type and its amount fields.
 */
package com.dorlaria.ydx.dispatcher.model;

import java.io.Serializable;

/**
 * 优惠券；voucherType 0 为金额券，其他为折扣券
 */
public class CouponBean implements Serializable {

    private int id;
    private String name;
    private String imageUrl;
    private long validFrom;
    private long validTo;
    private int forOrderTypeId;
    /**
     * value is an int and discount a double, so only the discount can hold fractions.
     */
    private int voucherType;
    private int value;
    private double discount;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getValidFrom() {
        return validFrom;
    }

    public long getValidTo() {
        return validTo;
    }

    public int getForOrderTypeId() {
        return forOrderTypeId;
    }

    public int getVoucherType() {
        return voucherType;
    }

    public int getValue() {
        return value;
    }

    public double getDiscount() {
        return discount;
    }
}
