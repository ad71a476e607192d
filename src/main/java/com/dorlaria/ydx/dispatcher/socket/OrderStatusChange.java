package com.dorlaria.ydx.dispatcher.socket;

import com.dorlaria.ydx.dispatcher.model.stomp.OrderStatusBean;

/**
 * WebSocket 订单推送（1204/1208/3001），数据同 STOMP 的 OrderStatusBean
 */
public class OrderStatusChange extends OrderStatusBean {
}
