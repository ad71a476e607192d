package com.dorlaria.ydx.dispatcher.stomp.stomp;

/**
 * STOMP headers the client writes or reads; toString gives the header name on the wire.
 */
public enum StompHeader {
    ACCEPT_VERSION("accept-version"),
    HOST("host"),
    LOGIN("login"),
    PASSCODE("passcode"),
    HEART_BEAT("heart-beat"),
    ACK("ack"),
    ID("id"),
    DESTINATION("destination"),
    RECEIPT("receipt"),
    RECEIPT_ID("receipt-id");

    /**
     * toString, not name(), gives the wire form: HEART_BEAT is written as heart-beat.
     */
    private final String name;

    StompHeader(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
