/*
 * Runs inside UpdateTimerService when a timer stops. It drops that timer from the service's
 * running list and cancels its pending notification updates. The service stops itself once no
 * timer is left. If the stopped timer owned the foreground notification, the first remaining timer
 * takes it over.
 */
package com.veltavo.stopwatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.database.StopwatchDatabase;
import notification.TimerNotifications;

final class LocalStopTimerReceiver
extends BroadcastReceiver {
    final UpdateTimerService service;

    LocalStopTimerReceiver(UpdateTimerService updateTimerService) {
        this.service = updateTimerService;
    }

    public final void onReceive(Context context, Intent intent) {
        // A missing extra yields id 0, which then goes through the same removal steps as a real
        // id.
        int timerId = intent.getIntExtra("com.veltavo.stopwatch.TIMER_ID", 0);
        Log.i("UpdateTimerService", "LocalStopTimer GOT ID " + timerId);
        StopwatchDatabase db = StopwatchDatabase.getInstance(context);
        // The loaded timer is only used for this log line; the removal below runs whether or not
        // it exists.
        if (TimerState.load(db, timerId) == null) {
            Log.e("UpdateTimerService", "LocalStopTimer NULL TIMER ID " + timerId);
        }
        // Update messages carry the timer id as their what value, so this cancels only that
        // timer's queued redraws.
        this.service.updateHandler.removeMessages(timerId);
        // Boxing to Integer makes this remove by value; passing the int would remove by list index
        // instead.
        this.service.runningTimerIds.remove(Integer.valueOf(timerId));
        if (this.service.runningTimerIds.isEmpty()) {
            this.service.foregroundId = 0;
            TimerNotifications.releaseWakeLock();
            Log.i("UpdateTimerService", "No more timers running - stopping");
            this.service.stopSelf();
            return;
        }
        Log.i("UpdateTimerService", "There are " + this.service.runningTimerIds.size() + " timers running");
        if (this.service.foregroundId == timerId) {
            Log.i("UpdateTimerService", "Prime timer has changed");
            // The first remaining id becomes the foreground timer, and its notification is redrawn
            // from the stored state.
            this.service.foregroundId = (Integer)this.service.runningTimerIds.get(0);
            this.service.showTimerNotification(TimerState.load(db, this.service.foregroundId));
        }
    }
}
