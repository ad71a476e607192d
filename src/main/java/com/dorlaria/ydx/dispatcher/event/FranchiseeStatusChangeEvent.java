/*
 * Immutable event pairing a franchisee id with a raw integer status value; both are fixed at
 * construction.
 */
package com.dorlaria.ydx.dispatcher.event;

/**
 * 加盟商状态变化通知
 */

public class FranchiseeStatusChangeEvent {
    private int id;
    private int statusValue;

    public FranchiseeStatusChangeEvent(int id, int statusValue) {
        this.id = id;
        this.statusValue = statusValue;
    }

    public int getId() {
        return id;
    }

    public int getStatusValue() {
        return statusValue;
    }
}
