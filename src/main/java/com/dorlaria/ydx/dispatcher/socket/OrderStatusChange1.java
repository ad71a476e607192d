package com.dorlaria.ydx.dispatcher.socket;

import com.dorlaria.ydx.dispatcher.model.stomp.OrderStatusChangeBean;

/**
 * WebSocket 订单与司机状态推送（1212），数据同 STOMP 的 OrderStatusChangeBean
 */
public class OrderStatusChange1 extends OrderStatusChangeBean {
}
