package com.dorlaria.ydx.dispatcher.stomp.stomp;

/**
 * STOMP 1.2 frame commands; the name is the command line on the wire.
 */
public enum StompCommand {
    // client frames
    CONNECT, STOMP, SEND, SUBSCRIBE, UNSUBSCRIBE, ACK, NACK, BEGIN, COMMIT, ABORT, DISCONNECT,
    // server frames
    CONNECTED, MESSAGE, RECEIPT, ERROR
}
