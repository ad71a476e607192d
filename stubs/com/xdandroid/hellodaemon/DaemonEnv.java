// Stand-in for HelloDaemon's DaemonEnv (library not served on Maven Central): starts the work
// service on request once initialized. No watchdog process, so the service class and wake-up
// interval given to initialize are not needed.
package com.xdandroid.hellodaemon;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

public final class DaemonEnv {

    private static Context sApp;
    private static boolean sInitialized;

    private DaemonEnv() {
    }

    public static void initialize(Context app, Class<? extends AbsWorkService> serviceClass, int wakeUpInterval) {
        sApp = app.getApplicationContext();
        sInitialized = true;
    }

    /** Starts the service; does nothing before initialize. */
    public static void startServiceMayBind(Class<? extends Service> serviceClass) {
        if (!sInitialized) {
            return;
        }
        // Unlike HelloDaemon, this never binds the service.
        sApp.startService(new Intent(sApp, serviceClass));
    }
}
