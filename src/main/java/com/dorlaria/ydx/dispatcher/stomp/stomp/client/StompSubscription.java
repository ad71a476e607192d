package com.dorlaria.ydx.dispatcher.stomp.stomp.client;

import com.dorlaria.ydx.dispatcher.stomp.stomp.client.listener.StompMessageListener;

/**
 * A SUBSCRIBE the client sent: its id, its destination and the listener it was made for.
 */
public class StompSubscription {
    private final int id;
    private final String destination;
    /**
     * listener has no getter here. The id is what a MESSAGE frame's subscription header refers
     * back to.
     */
    private final StompMessageListener listener;

    public StompSubscription(int id, String destination, StompMessageListener listener) {
        this.id = id;
        this.destination = destination;
        this.listener = listener;
    }

    public int getId() {
        return id;
    }

    public String getDestination() {
        return destination;
    }
}
