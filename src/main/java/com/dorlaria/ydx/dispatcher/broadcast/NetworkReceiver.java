/*
 * Reacts to connectivity broadcasts by starting or stopping the push services. When an active
 * network exists, it starts the WebSocket and STOMP services through DaemonEnv, each only if its
 * App flag is on. When there is none, it stops them and also shuts down the shared socket thread
 * held in App.
 */
package com.dorlaria.ydx.dispatcher.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.xdandroid.hellodaemon.DaemonEnv;
import com.dorlaria.ydx.dispatcher.App;
import com.dorlaria.ydx.dispatcher.services.SocketService;
import com.dorlaria.ydx.dispatcher.services.StompService;
import com.dorlaria.ydx.dispatcher.socket.SocketThread;

public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // getActiveNetworkInfo returns null when no default network is active, and that null test
        // alone chooses the start path or the stop path.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null) {

            if (App.isOpenWebSocket) {
                DaemonEnv.initialize(App.getContext(), SocketService.class, 360000);
                // The flag is reset to false before the start call, so a value left by an earlier
                // stop is cleared when the service is started again.
                SocketService.sShouldStopService = false;
                DaemonEnv.startServiceMayBind(SocketService.class);
            }

            if (App.isOpenStomp) {
                DaemonEnv.initialize(App.getContext(), StompService.class, 360000);
                StompService.sShouldStopService = false;
                DaemonEnv.startServiceMayBind(StompService.class);
            }
        } else {
            if (App.isOpenWebSocket) {
                SocketService.stopService();//关闭推送服务
                // After closeClient, the shared App.socketThread field is set to null so App no
                // longer holds the closed thread.
                SocketThread socketThread = App.getSocketThread();
                if (socketThread != null) {
                    socketThread.closeClient();
                    App.socketThread = null;
                }
            }

            if (App.isOpenStomp)
                StompService.stopService();//关闭推送服务
        }
    }
}
