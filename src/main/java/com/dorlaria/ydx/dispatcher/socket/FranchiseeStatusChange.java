package com.dorlaria.ydx.dispatcher.socket;

import com.dorlaria.ydx.dispatcher.model.stomp.FranchiseeStatusChangeBean;

/**
 * WebSocket 车企状态推送（1209），数据同 STOMP 的 FranchiseeStatusChangeBean
 */
public class FranchiseeStatusChange extends FranchiseeStatusChangeBean {
}
