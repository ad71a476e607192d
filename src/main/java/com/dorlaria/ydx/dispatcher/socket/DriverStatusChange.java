package com.dorlaria.ydx.dispatcher.socket;

import com.dorlaria.ydx.dispatcher.model.stomp.DriverStatusChangeBean;

/**
 * WebSocket 司机状态推送（1206），数据同 STOMP 的 DriverStatusChangeBean
 */
public class DriverStatusChange extends DriverStatusChangeBean {
}
