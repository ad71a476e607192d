/*
 * Snapshot of a driver's state as five independent flags and an integer code, serializable so it
 * can be passed between components. Nothing here derives statusValue from the flags or checks that
 * flag combinations agree. Each setter changes only its own field.
 */
package com.dorlaria.ydx.dispatcher.model;

import java.io.Serializable;

/**
 * 司机状态
 */
public class Status implements Serializable {
    private boolean active;
    private boolean listen;
    private boolean onduty;
    private boolean online;
    private boolean service;
    /**
     * Held separately from the flags, so setting a flag does not update it.
     */
    private int statusValue;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isListen() {
        return listen;
    }

    public void setListen(boolean listen) {
        this.listen = listen;
    }

    public boolean isOnduty() {
        return onduty;
    }

    public void setOnduty(boolean onduty) {
        this.onduty = onduty;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isService() {
        return service;
    }

    public void setService(boolean service) {
        this.service = service;
    }

    public int getStatusValue() {
        return statusValue;
    }

    public void setStatusValue(int statusValue) {
        this.statusValue = statusValue;
    }
}
