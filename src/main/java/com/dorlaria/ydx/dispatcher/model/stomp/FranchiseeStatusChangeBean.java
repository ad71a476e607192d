/*
 * Plain mutable bean for a status-change message: an int code and a text message at the top level,
 * plus a nested Data object that carries a franchisee id, a contact person id and a Status.
 */
package com.dorlaria.ydx.dispatcher.model.stomp;

import com.dorlaria.ydx.dispatcher.model.Status;

public class FranchiseeStatusChangeBean {

    int code;
    String msg;

    /**
     * Exposes the field code under the property name type, so a mapper that works from getters and
     * one that works from fields would see different names.
     */
    public int getType() {
        return code;
    }

    public void setType(int type) {
        this.code = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    private Data data;

    public static class Data {
        private int franchiseeId;
        private int contactPersonId;
        private Status status;

        public int getFranchiseeId() {
            return franchiseeId;
        }

        public void setFranchiseeId(int franchiseeId) {
            this.franchiseeId = franchiseeId;
        }

        public int getContactPersonId() {
            return contactPersonId;
        }

        public void setContactPersonId(int contactPersonId) {
            this.contactPersonId = contactPersonId;
        }

        public Status getStatus() {
            return status;
        }

        public void setStatus(Status status) {
            this.status = status;
        }
    }
}
