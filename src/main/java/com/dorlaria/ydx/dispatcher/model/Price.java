/*
 * Carries a fare quote in two shapes: a list with one price set per journey, and a single price
 * set for the whole order. Both nested types hold the same five price tiers as strings, so any
 * arithmetic needs parsing by the caller. There are no constructors or logic here, and every field
 * is null until its setter runs.
 */
package com.dorlaria.ydx.dispatcher.model;

import java.util.List;

public class Price {

    /**
     * One entry per journey. The list is stored and returned by reference, so changes made through
     * the getter show up in this object.
     */
    private List<JourneyPriceListBean> journeyPriceList;
    private OrderPriceBean orderPrice;

    public OrderPriceBean getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(OrderPriceBean orderPrice) {
        this.orderPrice = orderPrice;
    }

    public List<JourneyPriceListBean> getJourneyPriceList() {
        return journeyPriceList;
    }

    public void setJourneyPriceList(List<JourneyPriceListBean> journeyPriceList) {
        this.journeyPriceList = journeyPriceList;
    }

    /**
     * Price tiers for a single journey. It has the same fields as OrderPriceBean but is a separate
     * type, so values can only move between the two by copying field by field.
     */
    public static class JourneyPriceListBean {
        /**
         * Stored as text, not numbers, so an empty or non-numeric value only fails when a caller
         * parses it.
         */
        private String hiLuxuryPrice;
        private String luxuryPrice;
        private String originalPrice;
        private String promotedPrice;
        private String vanPrice;

        public String getHiLuxuryPrice() {
            return hiLuxuryPrice;
        }

        public void setHiLuxuryPrice(String hiLuxuryPrice) {
            this.hiLuxuryPrice = hiLuxuryPrice;
        }

        public String getLuxuryPrice() {
            return luxuryPrice;
        }

        public void setLuxuryPrice(String luxuryPrice) {
            this.luxuryPrice = luxuryPrice;
        }

        public String getOriginalPrice() {
            return originalPrice;
        }

        public void setOriginalPrice(String originalPrice) {
            this.originalPrice = originalPrice;
        }

        public String getPromotedPrice() {
            return promotedPrice;
        }

        public void setPromotedPrice(String promotedPrice) {
            this.promotedPrice = promotedPrice;
        }

        public String getVanPrice() {
            return vanPrice;
        }

        public void setVanPrice(String vanPrice) {
            this.vanPrice = vanPrice;
        }
    }

    /**
     * Price tiers for the order as a whole, held apart from the per-journey list. Nothing here
     * checks that it matches the entries of that list.
     */
    public static class OrderPriceBean {

        private String hiLuxuryPrice;
        private String luxuryPrice;
        private String originalPrice;
        private String promotedPrice;
        private String vanPrice;

        public String getHiLuxuryPrice() {
            return hiLuxuryPrice;
        }

        public void setHiLuxuryPrice(String hiLuxuryPrice) {
            this.hiLuxuryPrice = hiLuxuryPrice;
        }

        public String getLuxuryPrice() {
            return luxuryPrice;
        }

        public void setLuxuryPrice(String luxuryPrice) {
            this.luxuryPrice = luxuryPrice;
        }

        public String getOriginalPrice() {
            return originalPrice;
        }

        public void setOriginalPrice(String originalPrice) {
            this.originalPrice = originalPrice;
        }

        public String getPromotedPrice() {
            return promotedPrice;
        }

        public void setPromotedPrice(String promotedPrice) {
            this.promotedPrice = promotedPrice;
        }

        public String getVanPrice() {
            return vanPrice;
        }

        public void setVanPrice(String vanPrice) {
            this.vanPrice = vanPrice;
        }
    }
}
