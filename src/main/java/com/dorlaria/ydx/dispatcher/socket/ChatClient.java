package com.dorlaria.ydx.dispatcher.socket;

import android.util.Log;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/**
 * Plain websocket client of the push server; every text it receives goes to each added handler.
 */
public class ChatClient extends WebSocketClient {
    public static final String TAG = "ChatClient";
    // Handlers are added from the main thread and called on the socket thread.
    private final List<OnHandMessage> onHandMessages = new CopyOnWriteArrayList<>();

    public interface OnHandMessage {
        void handMessage(String msg);
    }

    public ChatClient(URI serverUri) {
        super(serverUri);
    }

    public void addOnHandMessage(OnHandMessage onHandMessage) {
        // A handler added twice is called twice per message; one remove drops one copy.
        onHandMessages.add(onHandMessage);
    }

    public void removeOnHandMessage(OnHandMessage onHandMessage) {
        onHandMessages.remove(onHandMessage);
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        Log.e(TAG, "onOpen");
    }

    @Override
    public void onMessage(String message) {
        // Iterates a snapshot, so a handler may remove itself inside handMessage. Handlers run on
        // the socket thread, so they must not block it or touch views directly.
        for (OnHandMessage onHandMessage : onHandMessages) {
            onHandMessage.handMessage(message);
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Log.e(TAG, "onClose:" + reason);
    }

    @Override
    public void onError(Exception ex) {
        Log.e(TAG, "onError:" + ex.getMessage());
    }
}
