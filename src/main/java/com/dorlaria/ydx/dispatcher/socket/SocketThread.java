/*
 * Owns one ChatClient whose URL carries the token as a query parameter. Run blocks this thread
 * until the connection attempt ends. Callers start the thread, add handlers through getClient and
 * disconnect with closeClient.
 */
package com.dorlaria.ydx.dispatcher.socket;

import android.util.Log;

import com.dorlaria.ydx.dispatcher.constant.UrlConstant;

import java.net.URI;

/**
 * Connects the websocket of one login token off the main thread.
 */
public class SocketThread extends Thread {
    private final ChatClient client;

    public SocketThread(String token) {
        client = new ChatClient(URI.create(UrlConstant.SOCKET_URL + "?token=" + token));
    }

    @Override
    public void run() {
        try {
            // Waits here for the handshake; if the thread is interrupted, the failure is only
            // logged and run ends.
            client.connectBlocking();
        } catch (InterruptedException e) {
            Log.e(ChatClient.TAG, "connect interrupted");
        }
    }

    public ChatClient getClient() {
        return client;
    }

    public void closeClient() {
        client.close();
    }
}
