/*
 * Counts of the dispatcher's orders for today, not completed, completed and cancelled, read from
 * JSON as ints with no setters.
 */
package com.dorlaria.ydx.dispatcher.model;

/**
 * 调度员各类订单数量
 */
public class ServiceCountByOrder {

    private int today;
    private int notCompleted;
    private int completed;
    private int cancelled;

    public int getToday() {
        return today;
    }

    public int getNotCompleted() {
        return notCompleted;
    }

    public int getCompleted() {
        return completed;
    }

    public int getCancelled() {
        return cancelled;
    }
}
