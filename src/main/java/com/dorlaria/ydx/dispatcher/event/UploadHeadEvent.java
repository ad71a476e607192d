package com.dorlaria.ydx.dispatcher.event;

/**
 * 修改显示头像通知 广播
 */

public class UploadHeadEvent {
}
