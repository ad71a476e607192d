/*
 * Account totals read from JSON. Every amount is kept as a string, so any arithmetic needs parsing
 * first. There are no setters.
 */
package com.dorlaria.ydx.dispatcher.model;

/**
 * 账户余额；金额为字符串
 */
public class AccountBalance {

    private String totalHistory;
    private String lastMonth;
    private String thisMonth;
    private String totalRevenue;

    public String getTotalHistory() {
        return totalHistory;
    }

    public String getLastMonth() {
        return lastMonth;
    }

    public String getThisMonth() {
        return thisMonth;
    }

    public String getTotalRevenue() {
        return totalRevenue;
    }
}
