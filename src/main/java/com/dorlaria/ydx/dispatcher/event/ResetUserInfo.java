package com.dorlaria.ydx.dispatcher.event;

/**
 * 用户信息更新广播
 */

public class ResetUserInfo {
}
