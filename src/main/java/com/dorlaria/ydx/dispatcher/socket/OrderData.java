package com.dorlaria.ydx.dispatcher.socket;

/**
 * 订单推送的数据（WebSocket 与 STOMP 相同，见 model.stomp.OrderDataBean）
 */
public interface OrderData {

    String getOrderNo();

    long getDepartTime();

    String getDestination();
}
