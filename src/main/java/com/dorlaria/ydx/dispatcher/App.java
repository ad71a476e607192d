package com.dorlaria.ydx.dispatcher;

import android.app.Application;
import android.content.Intent;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.dorlaria.ydx.dispatcher.model.UserInfo;
import com.dorlaria.ydx.dispatcher.services.SocketService;
import com.dorlaria.ydx.dispatcher.services.StompService;
import com.dorlaria.ydx.dispatcher.socket.SocketThread;
import com.dorlaria.ydx.dispatcher.ui.SendLog;
import com.dorlaria.ydx.dispatcher.util.GsonUtils;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.xdandroid.hellodaemon.DaemonEnv;

import io.realm.Realm;

/**
 * The application: holds the logged-in dispatcher and the push settings that the services and
 * screens read.
 */
public class App extends Application {

    /**
     * Null until onCreate runs; getContext() returns this field unchanged.
     */
    private static App app;
    // 推送方式：STOMP 开启，普通 websocket 关闭
    public static boolean isOpenStomp = true;
    public static boolean isOpenWebSocket = false;
    /**
     * Each createWebsocketClient call replaces this reference; nothing here stops the previous
     * thread.
     */
    public static SocketThread socketThread;

    private UserInfo userInfo;
    // 是否由调度选择司机
    private boolean showVehicleList = true;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the inits below so getContext() is already non-null for anything they reach.
        app = this;
        Utils.init(this);
        Realm.init(this);
        Logger.addLogAdapter(new AndroidLogAdapter());
        // The watchdog process only revives the service if the daemon is set up here; the service
        // itself is started after login.
        DaemonEnv.initialize(this, isOpenStomp ? StompService.class : SocketService.class, 360000);
        // A crash opens SendLog in its own process, which uploads the log, and ends this one.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            e.printStackTrace();
            // NEW_TASK is required to start an activity from an Application context.
            startActivity(new Intent(this, SendLog.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            // The intent is sent before the kill, and killing the process means the system's
            // default crash handling never runs.
            android.os.Process.killProcess(android.os.Process.myPid());
        });
    }

    public static App getContext() {
        return app;
    }

    /**
     * After a process restart the user saved by MainActivity under "userinfo" is read back, as
     * long as the login is still valid.
     */
    public UserInfo getUserInfo() {
        // Cached after the first read. After setUserInfo(null), the next call reads storage again
        // while loginStatus is true.
        if (userInfo == null && SPUtils.getInstance().getBoolean("loginStatus", false)) {
            userInfo = GsonUtils.jsonToBean(SPUtils.getInstance().getString("userinfo"), UserInfo.class);
        }
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isShowVehicleList() {
        return showVehicleList;
    }

    public void setShowVehicleList(boolean showVehicleList) {
        this.showVehicleList = showVehicleList;
    }

    public static SocketThread getSocketThread() {
        return socketThread;
    }

    /**
     * Creates and keeps the socket thread for this token; the caller starts it.
     */
    public static SocketThread createWebsocketClient(String token) {
        socketThread = new SocketThread(token);
        return socketThread;
    }
}
