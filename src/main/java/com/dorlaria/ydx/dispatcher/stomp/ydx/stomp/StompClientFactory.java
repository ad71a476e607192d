/*
 * Keeps one shared STOMP client that it creates, connects, subscribes through, sends on and
 * closes, and it retries lost connections. Connection() opens the link. A failure there, or a drop
 * reported to ConnectionListener, hands off to reConnect(), which queues a delayed attempt on one
 * background thread. The static isConnected and reTime fields and the reConnect flag are shared by
 * the listener, the retry tasks and callers. Clearing the flag in disconnect() makes a retry task
 * return after its sleep without connecting.
 */
package com.dorlaria.ydx.dispatcher.stomp.ydx.stomp;

import android.util.Log;

import com.dorlaria.ydx.dispatcher.App;
import com.dorlaria.ydx.dispatcher.constant.UrlConstant;
import com.dorlaria.ydx.dispatcher.services.StompService;
import com.dorlaria.ydx.dispatcher.stomp.stomp.StompFrame;
import com.dorlaria.ydx.dispatcher.stomp.stomp.client.StompClient;
import com.dorlaria.ydx.dispatcher.stomp.stomp.client.listener.StompConnectionListener;
import com.dorlaria.ydx.dispatcher.stomp.stomp.client.listener.StompMessageListener;

import java.net.URI;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StompClientFactory {

    public static final String TAG = "StompClientFactory";
    /**
     * Created lazily on the first getInstance() call, using double-checked locking.
     */
    private static StompClientFactory instance;
    // 重连次数
    public static volatile int reTime = 0;
    /**
     * onConnected sets this true and onDisconnected sets it false; a retry task reads it after its
     * sleep and skips the attempt if it is true.
     */
    public static volatile boolean isConnected;
    // 是否自动重连: disconnect() clears it, Connection() sets it again
    private volatile boolean reConnect = true;
    // 最大重连次数
    private int maxTimes = 64;
    private StompClient stompSocket;
    // One thread runs the reconnect attempts, one after another.
    private static final ExecutorService reConnectExecutor = Executors.newSingleThreadExecutor();

    /**
     * Building the singleton creates the first client but does not connect it.
     */
    private StompClientFactory() {
        stompSocket = getNewStompClient();
    }

    public static StompClientFactory getInstance() {
        if (instance == null) {
            synchronized (StompClientFactory.class) {
                if (instance == null) {
                    instance = new StompClientFactory();
                }
            }
        }
        return instance;
    }

    public StompClient getStompClient() {

        return stompSocket;
    }

    /**
     * If a client already exists, it is closed and waited on before a new one is built for the
     * STOMP URL. An interrupt while closing is only printed, and the replacement still happens.
     */
    public StompClient getNewStompClient() {

        if (stompSocket != null) {
            try {
                stompSocket.closeBlocking();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            stompSocket = null;
        }

        stompSocket = new StompClient(URI.create(UrlConstant.STOMP_URL));
        return stompSocket;
    }

    /**
     * Sets the auto-reconnect flag, then returns true at once if the client is already
     * STOMP-connected; otherwise it returns the result of a blocking connect. Any exception queues
     * a retry and returns false.
     */
    public boolean Connection() {
        boolean connect = false;
        reConnect = true;
        try {
            // A closed client (e.g. after disconnect()) cannot connect again, so a new one is made.
            if (stompSocket == null || stompSocket.isClosed())
                stompSocket = getNewStompClient();
            //如果连接通的话
            if (stompSocket.isStompConnected())
                //do nothing
                return true;
            else {
                connect = stompSocket.connectBlocking();
                // A connect that returns false ends here without queuing a retry; only an
                // exception leads to reConnect().
                if (!connect)
                    return false;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            reConnect();
            return false;
        }
        return connect;
    }

    /**
     * 订阅消息
     */
    public void subscribe(String topic, StompMessageListener sml) {
        Log.e(TAG, "subscribe: " + topic);
        // When no listener is given, the fallback only logs each frame's body and ignores
        // receipts.
        if (sml != null)
            stompSocket.subscribe(topic, sml);
        else stompSocket.subscribe(topic, new StompMessageListener() {
            @Override
            public void onMessage(StompFrame stompFrame) {
                Log.e(TAG, "onMessage: " + stompFrame.getBody());
            }
            @Override
            public void onReceipt(StompFrame frame) {

            }
        });
    }

    /**
     * 取消订阅
     */
    public void unsubscribe(String topic) {
        stompSocket.removeAllSubscriptions(topic);
    }

    /**
     * 断开订阅
     */
    public void disconnect() {
        // The flag is cleared before closing, so any retry task that checks it afterwards returns
        // without connecting.
        reConnect = false;
        try {
            stompSocket.closeBlocking();
        } catch (InterruptedException e) {
            System.out.println("InterruptedException: " + e.getMessage());
        }
    }

    /***
     * 发送字符串
     * @param destination
     * @param message
     */
    public void send(String destination, String message) {
        stompSocket.send(destination, message);
    }

    /***
     * 发送帧
     *
     * @param totalMessage
     */
    public void send(String totalMessage) {
        // Sends a frame string that is already built, as is, unlike the two-argument form, which
        // takes a destination and a body.
        stompSocket.sendMessage(totalMessage);
    }

    /**
     * Counts the attempt and, while reTime is at most maxTimes, queues a task that sleeps reTime
     * seconds before retrying. For example, the third attempt in a row waits 3 s. Once reTime
     * passes 64, nothing is queued until onConnected resets it to 0.
     */
    public void reConnect() {
        Log.e(TAG, "重新连接外" + isConnected);
        reTime++;
        if (reTime > maxTimes) {
            return;
        }

        // The shared executor runs one attempt at a time.
        reConnectExecutor
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (this) {
                            Log.e(TAG, "重新连接内");
                            try {
                                Thread.sleep(reTime * 1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // A connection that came back during the sleep, or a disconnect()
                            // since, cancels this attempt.
                            if (isConnected || !reConnect) {
                                Thread.interrupted();
                                return;
                            }
                            try {
                                // The new client replaces the old one, which is closed first, and
                                // Connection() then connects it. Connection() catches its own
                                // failures and queues the next attempt itself.
                                StompClientFactory.getInstance().getNewStompClient();
                                StompClientFactory.getInstance().Connection();
                                Log.e(TAG, "Do ReConnection.");
                            } catch (Exception e) {
                                reConnect();
                                Log.e(TAG, "onDisconnected Exception:" + e.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * 连接监听
     */
    public class ConnectionListener extends StompConnectionListener {

        @Override
        public void onConnected() {
            // Resetting the count makes the next drop start its backoff again at one second.
            reTime = 0;
            isConnected = true;
            Log.e(TAG, "连接成功");

            // Each successful connect subscribes again to the user's own queue and to the
            // driver-status topic. Both are keyed by the dispatcher's user id and handled by
            // StompService.listener.
            StompClientFactory.getInstance().subscribe("/queue/" + App.getContext().getUserInfo().getDispatcher().getUserId(), StompService.listener);
            StompClientFactory.getInstance().subscribe("/topic/driverStatusChange." + App.getContext().getUserInfo().getDispatcher().getUserId(), StompService.listener);

        }

        @Override
        public void onDisconnected() {
            // Any drop starts the reconnect loop; after disconnect() its attempt does nothing.
            isConnected = false;
            // 断开订阅了
            reConnect();
        }
    }
}
