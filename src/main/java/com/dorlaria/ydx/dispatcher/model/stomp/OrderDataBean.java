/*
 * Holds the order part of a push and exposes it through the OrderData interface. Code written
 * against OrderData then reads the same three values from STOMP and websocket pushes. The fields
 * have getters only.
 */
package com.dorlaria.ydx.dispatcher.model.stomp;

import com.dorlaria.ydx.dispatcher.socket.OrderData;

/**
 * 订单推送的数据：订单号、出发时间、目的地
 */
public class OrderDataBean implements OrderData {

    private String orderNo;
    private long departTime;
    private String destination;

    @Override
    public String getOrderNo() {
        return orderNo;
    }

    @Override
    public long getDepartTime() {
        return departTime;
    }

    @Override
    public String getDestination() {
        return destination;
    }
}
