/*
 * Mutable message bean with an int code, a text message and an OrderDataBean payload; the code
 * field is reached only through getType and setType, not under its own name.
 */
package com.dorlaria.ydx.dispatcher.model.stomp;

public class OrderStatusBean {

    private int code;
    private String msg;
    private OrderDataBean data;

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

    public OrderDataBean getData() {
        return data;
    }

    public void setData(OrderDataBean data) {
        this.data = data;
    }


}
