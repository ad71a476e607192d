/*
 * Base class for connection callbacks. Each of its three hooks does nothing by default, so a
 * subclass overrides only the events it needs.
 */
package com.dorlaria.ydx.dispatcher.stomp.stomp.client.listener;

/**
 * ConnectListener , listener for connection callback
 *
 */
public abstract class StompConnectionListener {

    public void onConnecting() { }

    public void onConnected() { }

    public void onDisconnected() { }
}
