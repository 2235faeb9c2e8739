/*
 * A Runnable whose behavior is picked by mode. Mode 0 does a single foreground-notification
 * refresh and releases the wake lock. Any other mode is a self-rescheduling health check that logs
 * how long UpdateTimerService has gone since its last update and since the previous check.
 */
package com.veltavo.stopwatch;

import com.veltavo.stopwatch.activity.ElapsedTime;
import notification.ForegroundNotifier;
import notification.TimerNotifications;

import android.app.Service;
import android.os.SystemClock;
import android.util.Log;

final class ServiceMonitorTask
implements Runnable {
    public final int mode;
    final Service service;

    public ServiceMonitorTask(Service service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    public final void run() {
        switch (mode) {
            case 0: {
                ForegroundNotifier.update(service);
                TimerNotifications.releaseWakeLock();
                return;
            }
            default: {
                long tick = SystemClock.elapsedRealtime();
                // Non-zero modes require the service to be an UpdateTimerService, or this cast
                // fails.
                UpdateTimerService updateService = (UpdateTimerService)service;
                ElapsedTime since = new ElapsedTime(tick - updateService.startTime);
                Log.i("UpdateTimerService", "MONITOR Time Since Update: " + new ElapsedTime(tick - updateService.lastUpdateTime) + " Time Since Check " + since);
                // Reposts itself every 10 seconds on the service's handler, so it keeps running
                // until it is removed from that handler.
                updateService.handler.postDelayed(this, 10000L);
                // Resets the check mark after rescheduling, so the next log shows the gap between
                // consecutive checks.
                updateService.startTime = SystemClock.elapsedRealtime();
                return;
            }
        }
    }
}
