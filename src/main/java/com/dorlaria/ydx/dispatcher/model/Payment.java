/*
 * Payment method, Serializable for passing between screens. The no-argument constructor gives cash
 * with id and method number 2, and the three-argument one sets any method. available stays 0 in
 * both.
 */
package com.dorlaria.ydx.dispatcher.model;

import java.io.Serializable;

/**
 * 支付方式；默认现金（2）
 */
public class Payment implements Serializable {

    private int id = 2;
    private int methodNo = 2;
    private String methodName = "现金";
    private int available;

    public Payment() {
    }

    public Payment(int id, int methodNo, String methodName) {
        this.id = id;
        this.methodNo = methodNo;
        this.methodName = methodName;
    }

    public int getId() {
        return id;
    }

    public int getMethodNo() {
        return methodNo;
    }

    public String getMethodName() {
        return methodName;
    }

    public int getAvailable() {
        return available;
    }
}
