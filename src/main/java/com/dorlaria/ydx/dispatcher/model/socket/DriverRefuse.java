package com.dorlaria.ydx.dispatcher.model.socket;

import com.dorlaria.ydx.dispatcher.model.stomp.OrderStatusBean;

/**
 * WebSocket 司机拒单推送（1207），数据同 STOMP 的 OrderStatusBean
 */
public class DriverRefuse extends OrderStatusBean {
}
