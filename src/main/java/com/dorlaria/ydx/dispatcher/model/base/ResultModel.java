/*
 * Generic response wrapper with a code, a message and typed data, implementing the XDroidMvp model
 * interface.
 */
package com.dorlaria.ydx.dispatcher.model.base;

import cn.droidlover.xdroidmvp.net.IModel;

/**
 * 后台返回：{"code":int,"msg":string,"data":...}
 */
public class ResultModel<T> implements IModel {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    /**
     * Every code goes on to HandleApiSubscriber.onNext, which handles it.
     */
    @Override
    public boolean isBizError() {
        return false;
    }

    @Override
    public String getErrorMsg() {
        // Returns the server message as it stands, with no fallback text.
        return msg;
    }
}
