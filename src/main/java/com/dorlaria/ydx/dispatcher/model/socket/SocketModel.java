/*
 * Wraps one websocket push: protocol.type says which push it is, and data holds its payload as T;
 * only the protocol has a getter here.
 */
package com.dorlaria.ydx.dispatcher.model.socket;

/**
 * WebSocket 推送：{"protocol":{"type":int},"data":...}
 */
public class SocketModel<T> {

    private Protocol protocol;
    private T data;

    public Protocol getProtocol() {
        return protocol;
    }

    public static class Protocol {
        private int type;

        public int getType() {
            return type;
        }
    }
}
