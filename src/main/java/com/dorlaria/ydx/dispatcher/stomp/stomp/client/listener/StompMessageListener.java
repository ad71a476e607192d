/*
 * Callback interface for incoming STOMP frames, split into message frames and receipt frames.
 */
package com.dorlaria.ydx.dispatcher.stomp.stomp.client.listener;

import com.dorlaria.ydx.dispatcher.stomp.stomp.StompFrame;

public interface StompMessageListener {

    void onMessage(StompFrame frame);

    void onReceipt(StompFrame frame);
}
