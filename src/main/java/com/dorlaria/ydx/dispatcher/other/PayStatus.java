/*
 * Declares four constants, WECHAT, ALIPAY, SUBMIT and VERIFY, with no fields or behaviour.
 */
package com.dorlaria.ydx.dispatcher.other;

public enum PayStatus {
    WECHAT,ALIPAY,SUBMIT,VERIFY;
}
