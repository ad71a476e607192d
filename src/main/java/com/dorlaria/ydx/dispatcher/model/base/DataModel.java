/*
 * Login response data holding only the session token, read from JSON.
 */
package com.dorlaria.ydx.dispatcher.model.base;

/**
 * 登录返回
 */
public class DataModel {

    private String token;

    public String getToken() {
        return token;
    }
}
