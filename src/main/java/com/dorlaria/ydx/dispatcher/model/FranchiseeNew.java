/*
 * Carries one fleet row for a list: its id, the name inherited from Franchisee, a listening-driver
 * count, a numeric status, a phone number and a nested set of driver status flags. getItemType
 * reports the constant FRANCHISEE so a multi-type list adapter can choose the row layout.
 * compareTo orders rows for sorting, putting status 21 ahead of other statuses and falling back to
 * ids. getId is overridden to return franchiseeId, so the id comparison, and any caller going
 * through a Franchisee reference, sees this field.
 */
package com.dorlaria.ydx.dispatcher.model;

import android.support.annotation.NonNull;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * 车队列表数据
 */
public class FranchiseeNew extends Franchisee implements MultiItemEntity, Serializable, Comparable<Franchisee> {

    /**
     * Item type returned by every instance, for a multi-type list adapter.
     */
    public static final int FRANCHISEE = 1;
    /**
     * 机构id
     */
    private int franchiseeId;
    /**
     * 正在听单的司机数量
     */
    private int listenningDriverCount;

    private int status;

    private UserStatusModelBean userStatusModel;
    private String cell;



    /**
     * Replaces the inherited id with franchiseeId, which compareTo uses as its tie-breaker.
     */
    @Override
    public int getId() {
        return franchiseeId;
    }

    public int getFranchiseeId() {
        return franchiseeId;
    }

    public void setFranchiseeId(int franchiseeId) {
        this.franchiseeId = franchiseeId;
    }

    /**
     * orgName is a field inherited from Franchisee; this getter and the setter below read and
     * write it directly.
     */
    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public int getListenningDriverCount() {
        return listenningDriverCount;
    }

    public void setListenningDriverCount(int listenningDriverCount) {
        this.listenningDriverCount = listenningDriverCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public UserStatusModelBean getUserStatusModel() {
        return userStatusModel;
    }

    public void setUserStatusModel(UserStatusModelBean userStatusModel) {
        this.userStatusModel = userStatusModel;
    }

    public String getCell() {
        return cell;
    }

    public void setCell(String cell) {
        this.cell = cell;
    }

    @Override
    public int getItemType() {
        return FRANCHISEE;
    }

    @Override
    public int compareTo(@NonNull Franchisee o) {
        // Status 21 comes first; otherwise, or when the other item is no FranchiseeNew, the ids
        // decide, so only the same franchisee compares equal.
        int selfStatusValue = 0;
        try {
            selfStatusValue = getStatus();
            int otherStatusValue = ((FranchiseeNew) o).getStatus();
            // With this status 21 and the other 5 the result is -1; if both are 21, or neither is,
            // both checks fall through to the id comparison.
            if (selfStatusValue == 21 && otherStatusValue != 21) return -1;
            if (otherStatusValue == 21 && selfStatusValue != 21) {
                return 1;
            }
        } catch (Exception e) {

        }
        // Integer.compare avoids subtraction overflow; ids 3 and 7 give -1, which places 3 first.
        return Integer.compare(getId(), o.getId());
    }

    /**
     * Per-driver status flags and a numeric status value.
     */
    public static class UserStatusModelBean {

        /**
         * Plain flags that stay false until set; no setter keeps them consistent with each other
         * or with statusValue.
         */
        private boolean listen;
        private boolean online;
        private boolean service;
        private boolean onduty;
        private boolean active;
        private int statusValue;

        public int getStatusValue() {
            return statusValue;
        }

        public void setStatusValue(int statusValue) {
            this.statusValue = statusValue;
        }

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        public boolean isOnduty() {
            return onduty;
        }

        public void setOnduty(boolean onduty) {
            this.onduty = onduty;
        }

        public boolean isListen() {
            return listen;
        }

        public void setListen(boolean listen) {
            this.listen = listen;
        }

        public boolean isService() {
            return service;
        }

        public void setService(boolean service) {
            this.service = service;
        }

        public boolean isOnline() {
            return online;
        }

        public void setOnline(boolean online) {
            this.online = online;
        }

    }
}
