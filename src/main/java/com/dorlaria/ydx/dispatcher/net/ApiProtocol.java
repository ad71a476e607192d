/*
 * Reads the saved token from the preferences once, at construction; Gson then writes it as the
 * token field of the protocol part.
 */
package com.dorlaria.ydx.dispatcher.net;

import com.blankj.utilcode.util.SPUtils;

/**
 * 请求协议头：登录后保存的 token
 */
public class ApiProtocol {

    private String token;

    public ApiProtocol() {
        this.token = SPUtils.getInstance().getString("token");
    }
}
