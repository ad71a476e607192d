/*
 * Generic envelope that pairs an int code and a text message with a payload whose type the caller
 * chooses.
 */
package com.dorlaria.ydx.dispatcher.model.stomp;

/**
 * StompData here is a type parameter, not a class, so each use fixes the payload type held in
 * socketData.
 */
public class StompBean<StompData> {
    int code;
    String msg;
    private StompData socketData;

    public int getType() {
        return code;
    }

    public void setType(int type) {
        this.code = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public StompData getSocketData() {
        return socketData;
    }

    public void setSocketData(StompData socketData) {
        this.socketData = socketData;
    }

    public static class Protocol{

    }
}
