// Stand-in for HelloDaemon's AbsWorkService (library not served on Maven Central): a plain
// android.app.Service that starts or stops its work on each start command, and reports to the
// subclass when it is killed. No watchdog process, job or alarm keeps it alive.
package com.xdandroid.hellodaemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public abstract class AbsWorkService extends Service {

    /** True once a start command or bind has reached this instance, until it is killed. */
    private boolean started;

    /**
     * Cancels what would bring the work back by itself. This stand-in schedules no job, alarm or
     * watchdog subscription, so there is nothing left to cancel.
     */
    public static void cancelJobAlarmSub() {
    }

    /** @return true to stop the work, false to have it running, null to do nothing. */
    public abstract Boolean shouldStopService(Intent intent, int flags, int startId);

    public abstract void startWork(Intent intent, int flags, int startId);

    public abstract void stopWork(Intent intent, int flags, int startId);

    /** @return true while the work runs, false when it does not, null when unknown. */
    public abstract Boolean isWorkRunning(Intent intent, int flags, int startId);

    @Nullable
    public abstract IBinder onBind(Intent intent, Void alwaysNull);

    /** Called when the service is destroyed or its task removed after it was started. */
    public abstract void onServiceKilled(Intent rootIntent);

    protected int onStart(Intent intent, int flags, int startId) {
        started = true;
        Boolean shouldStop = shouldStopService(intent, flags, startId);
        if (shouldStop != null) {
            if (shouldStop) {
                stopWork(intent, flags, startId);
                cancelJobAlarmSub();
            } else {
                Boolean running = isWorkRunning(intent, flags, startId);
                if (running != null && !running) {
                    startWork(intent, flags, startId);
                }
            }
        }
        return START_STICKY;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return onStart(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        onStart(intent, 0, 0);
        return onBind(intent, null);
    }

    protected void onEnd(Intent rootIntent) {
        if (!started) {
            return;
        }
        started = false;
        onServiceKilled(rootIntent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        onEnd(rootIntent);
    }

    @Override
    public void onDestroy() {
        onEnd(null);
        super.onDestroy();
    }
}
