/*
 * Bundles the protocol to call with its parameter map into one request value. The one-argument
 * constructor leaves params null, so code reading getParams must allow for a request with no
 * parameters.
 */
package com.dorlaria.ydx.dispatcher.model.base;

import com.dorlaria.ydx.dispatcher.net.ApiProtocol;

import java.util.Map;

/**
 * 调用后台api的请求设置
 */
public class ApiRequest<T> {

    private ApiProtocol protocol;
    private Map params;

    public ApiRequest() {
    }

    public ApiRequest(ApiProtocol protocol, Map params) {
        this.protocol = protocol;
        this.params = params;
    }

    public ApiRequest(ApiProtocol protocol) {
        this.protocol = protocol;
    }

    public ApiProtocol getProtocol() {
        return protocol;
    }

    public void setProtocol(ApiProtocol protocol) {
        this.protocol = protocol;
    }

    public Map getParams() {
        return params;
    }

    public void setParams(Map params) {
        this.params = params;
    }
}
