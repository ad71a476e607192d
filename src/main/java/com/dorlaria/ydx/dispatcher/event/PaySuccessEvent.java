package com.dorlaria.ydx.dispatcher.event;

/**
 * 支付成功通知刷新广播
 */

public class PaySuccessEvent {
}
