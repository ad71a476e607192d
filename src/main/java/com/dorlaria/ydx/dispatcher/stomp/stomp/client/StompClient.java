/*
 * Runs a STOMP 1.2 session over a WebSocket. Opening the socket triggers connectStomp, which sends
 * CONNECT; the server's CONNECTED reply starts a timer that sends a bare newline every heartTime
 * milliseconds, and MESSAGE frames are acknowledged and then passed to the listener held
 * statically on StompService. Incoming lone newlines are treated as server heartbeats, and their
 * arrival times are tracked in pongTime. The stompConnected flag is set on CONNECTED and cleared
 * on DISCONNECT or socket close, and it gates connectStomp and disconnectStomp. Subscriptions are
 * kept in a map keyed by id so they can be removed singly or by destination.
 */
package com.dorlaria.ydx.dispatcher.stomp.stomp.client;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.TimeUtils;
import com.dorlaria.ydx.dispatcher.services.StompService;
import com.dorlaria.ydx.dispatcher.stomp.stomp.StompCommand;
import com.dorlaria.ydx.dispatcher.stomp.stomp.StompFrame;
import com.dorlaria.ydx.dispatcher.stomp.stomp.StompHeader;
import com.dorlaria.ydx.dispatcher.stomp.stomp.client.listener.StompMessageListener;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

public class StompClient extends WebSocketClient implements StompMessageListener {
    private static final String STOMP_VERSION = "1.2";
    public static final String TAG = "StompClient";
    private StompFrame frame;
    private Timer heartBeatTimer;
    private TimerTask heartBeatTimerTask;
    private boolean stompConnected;
    /**
     * Active subscriptions keyed by numeric id; subscribe adds an entry after sending SUBSCRIBE
     * and removeSubscription deletes it after sending UNSUBSCRIBE.
     */
    private Map<Integer, StompSubscription> subscriptions = new HashMap<>();
    /**
     * Resend timers keyed by receipt id; onReceipt removes the entry for the id it reads from a
     * RECEIPT frame.
     */
    private Map<String, Timer> messages_timer = new HashMap<>();
    // 单位毫秒
    private int heartTime = 10000;
    private long pingTime;
    /**
     * Time of the last newline heartbeat from the server; it is 0 until the first beat and again
     * after a timeout disconnect.
     */
    private long pongTime;
    /**
     * Receipt number written into SEND frames; send resets it to 0 and each resend increments it
     * first, so retries carry 1, 2, 3 and so on.
     */
    private int receipt;

    public interface OnConnectListener {
        void onConnect(boolean flag);
    }


    public StompClient(URI serverUri) {
        super(serverUri);
    }

    public StompClient(URI serverUri, Draft protocolDraft) {
        super(serverUri, protocolDraft);
    }

    public StompClient(URI serverUri, Draft protocolDraft, Map<String, String> httpHeaders, int connectTimeout) {
        super(serverUri, protocolDraft, httpHeaders, connectTimeout);
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
       Log.e(TAG, "onOpen");
        // The STOMP handshake can only go out once the socket is open, so it starts here.
        connectStomp();
    }

    @Override
    public void onWebsocketPing(WebSocket conn, Framedata f) {
        Log.e(TAG, "ping");
        super.onWebsocketPing(conn, f);
    }

    @Override
    public void onWebsocketPong(WebSocket conn, Framedata f) {
        Log.e(TAG, "pong");
        super.onWebsocketPong(conn, f);
    }

    @Override
    public void onMessage(String message) {
        Log.e(TAG, "onMessage\n" + message);
        // A lone newline is a heartbeat, not a frame. If the last beat was at t=0 and this one
        // arrives at t=61000, the 61000 ms gap exceeds 60000 and a DISCONNECT is sent; otherwise
        // the arrival time is stored. The pongTime != 0 test keeps the first beat from tripping
        // the check.
        if(message.equals("\n")) {
            long tempTime = TimeUtils.getNowMills() - pongTime;
            if(pongTime != 0 && (tempTime > 60000)) {//60秒
                disconnectStomp();
                // Reset so that the next beat starts a fresh measurement instead of timing out
                // again.
                pongTime = 0;
            }else {
                pongTime = TimeUtils.getNowMills();
            }
        } else {
            StompFrame stompFrame = StompFrame.fromString(message);
            switch (stompFrame.getCommand()) {
                case CONNECTED:
                    // Heartbeats start only once the broker accepts the session, matching the
                    // heart-beat header offered in CONNECT.
                    startHeartBeatTimer();
                    stompConnected = true;
                    StompService.connectionListener.onConnected();
                    break;
                case MESSAGE:
                    // Subscriptions use client ack mode, so a MESSAGE with an ack value is
                    // acknowledged before the listener sees it.
                    String ackId = stompFrame.getHeaders().get(StompHeader.ACK.toString());
                    if (!TextUtils.isEmpty(ackId)) {
                        ack(ackId);
                    }
                    StompService.listener.onMessage(stompFrame);
                    break;
                case DISCONNECT:
                    stopHeartBeatTimer();
                    stompConnected = false;
                    StompService.connectionListener.onDisconnected();
                    break;
                case RECEIPT:
                    onReceipt(stompFrame);
                default:
                    break;
            }
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Log.e(TAG, "onClose");
        // A closed socket ends the STOMP session too; clearing the flag here also lets a later
        // connectStomp send CONNECT again.
        stopHeartBeatTimer();
        stompConnected = false;
        StompService.connectionListener.onDisconnected();
    }

    @Override
    public void onError(Exception ex) {
        Log.e(TAG, "onError:" + ex.getMessage());
    }

    public void connectStomp() {
        // The flag only becomes true on CONNECTED, so a call made while still waiting for that
        // reply sends another CONNECT.
        if(stompConnected) {
            return;
        }
        StompService.connectionListener.onConnecting();
        Map<String, String> headers = new HashMap<>();
        headers.put(StompHeader.ACCEPT_VERSION.toString(), STOMP_VERSION);
        headers.put(StompHeader.HOST.toString(), "/");
        headers.put(StompHeader.LOGIN.toString(), "guest");
        headers.put(StompHeader.PASSCODE.toString(), "guest");
        // With heartTime 10000 this reads "10000,10000": the first value is how often the client
        // sends beats, the second how often it wants them.
        headers.put(StompHeader.HEART_BEAT.toString(),  heartTime + "," + heartTime);//每隔多久 发送 一次心跳
        Log.e(TAG, new StompFrame(StompCommand.CONNECT, headers).toString());
        send(new StompFrame(StompCommand.CONNECT, headers).toString());
    }

    protected void disconnectStomp() {
        // The flag is not cleared here; that happens when the server's DISCONNECT frame arrives or
        // the socket closes.
        if (!stompConnected)
            return;
        else {
            send(new StompFrame(StompCommand.DISCONNECT).toString());
        }
    }

    public void send(String destination, String message) {
        send(destination, message, null);
    }

    public void sendMessage(String message){
        Log.e(TAG, "sendMessage\n" + message);
        send(message);
    }

    public void ack(String ackId) {
        Map<String, String> headers = new HashMap<>();
        // The ack value taken from the MESSAGE goes back as the id header of the ACK frame.
        headers.put(StompHeader.ID.toString(),  ackId);
        frame = new StompFrame(StompCommand.ACK, headers);
        Log.e(TAG, frame.toString());
        send(frame.toString());
    }

    public void send(final String destination, final String message, Map<String, String> headers) {
        // Numbering restarts with every call, so the first SEND always carries receipt 0.
        receipt = 0;
        if (headers == null)
            headers = new HashMap<>();
        headers.put(StompHeader.DESTINATION.toString(), destination);
        headers.put(StompHeader.RECEIPT.toString(), "" + receipt);
        frame = new StompFrame(StompCommand.SEND, headers, message);
        Log.e(TAG, frame.toString());
        send(frame.toString());
        String message_id = headers.get(StompHeader.RECEIPT);
        if (message_id != null) {
            // When a receipt id is found, a daemon timer resends the same destination and body
            // every 3000 ms, starting 3000 ms after the first send.
            Timer timer = new Timer(true);
            messages_timer.put(message_id, timer);
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put(StompHeader.DESTINATION.toString(), destination);
                    receipt++;
                    headers.put(StompHeader.RECEIPT.toString(), "" + receipt);
                    frame = new StompFrame(StompCommand.SEND, headers, message);
                    Log.e(TAG, frame.toString());
                    send(frame.toString());
                }
            };
            timer.schedule(timerTask, 3000, 3000);
        }
    }

    public StompSubscription subscribe(String destination, StompMessageListener listener) {
        // The id is the absolute value of a random UUID's hash; Math.abs leaves Integer.MIN_VALUE
        // negative, and an equal id replaces the earlier map entry.
        StompSubscription subscription = new StompSubscription(Math.abs(UUID.randomUUID().hashCode()), destination, listener);
        Map<String, String> headers = new HashMap<>();
        // In client mode the broker expects an ACK per message, which onMessage sends.
        headers.put(StompHeader.ACK.toString(), "client");
        headers.put(StompHeader.ID.toString(), String.valueOf(Math.abs(subscription.getId())));
        headers.put(StompHeader.DESTINATION.toString(), subscription.getDestination());
        StompFrame frame = new StompFrame(StompCommand.SUBSCRIBE, headers);
        Log.e(TAG, frame.toString());
        send(frame.toString());
        // Stored under the same id that removeSubscription later puts in UNSUBSCRIBE.
        subscriptions.put(subscription.getId(), subscription);
        return subscription;
    }

    public void removeSubscription(StompSubscription subscription) {
        Map<String, String> headers = new HashMap<>();
        headers.put(StompHeader.ID.toString(), String.valueOf(subscription.getId()));
        StompFrame frame = new StompFrame(StompCommand.UNSUBSCRIBE, headers);
        send(frame.toString());
        subscriptions.remove(subscription.getId());
    }

    public void removeAllSubscriptions(String destination) {
        // Iterates over a copy because removeSubscription deletes from the map during the loop,
        // which would otherwise throw ConcurrentModificationException.
        for (StompSubscription s : new ArrayList<>(subscriptions.values())) {
            if (s.getDestination().equals(destination))
                removeSubscription(s);
        }
    }

    public boolean isStompConnected() {
        return stompConnected;
    }

    @Override
    public void onMessage(StompFrame stompFrame) {
    }

    @Override
    public void onReceipt(StompFrame frame) {
        // Only RECEIPT frames are handled; any other command leaves the timer map untouched.
        if (frame.getCommand().equals(StompCommand.RECEIPT)) {
            String receipt_id = frame.getHeaders().get(StompHeader.RECEIPT_ID);
            if (receipt_id != null) {
                messages_timer.remove(receipt_id);
            }
        }
    }


    /**
     * 开启长连接时 计时器
     */
    private void startHeartBeatTimer() {
        // Timer and task are built lazily; a cancelled Timer or TimerTask cannot be scheduled
        // again, so stopHeartBeatTimer nulls both and a fresh pair is made here.
        if(heartBeatTimer == null) {
            heartBeatTimer = new Timer();
        }
        if(heartBeatTimerTask == null) {
            heartBeatTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Log.e(TAG, "ping");
                   // Sends the same bare newline form that onMessage treats as an incoming beat.
                   sendMessage("\n");
                }
            };
        }
        if((heartBeatTimer != null) && (heartBeatTimerTask != null)) {
            // The first beat follows after heartTime ms, then one every heartTime ms; running this
            // twice without a stop in between reschedules the same task, which Timer rejects with
            // IllegalStateException.
            heartBeatTimer.schedule(heartBeatTimerTask, heartTime, heartTime);
        }
    }

    /**
     * 心跳 退出可以关闭长连接
     */
    public void stopHeartBeatTimer() {
        if(heartBeatTimer != null){
            // Cancelling both and dropping the references lets the next CONNECTED start from a
            // clean pair.
            heartBeatTimer.cancel();
            heartBeatTimer = null;
        }
        if(heartBeatTimerTask != null) {
            heartBeatTimerTask.cancel();
            heartBeatTimerTask = null;
        }
    }
}
