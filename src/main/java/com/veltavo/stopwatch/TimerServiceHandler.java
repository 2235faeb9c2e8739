/*
 * Processes messages for UpdateTimerService, with mode fixed at construction; in both modes the
 * message's what value is a timer id. Mode 0 removes a timer from the running list, following the
 * same stop rules as LocalStopTimerReceiver: the service stops when the list empties, and the
 * foreground role passes to the first remaining timer. Any other mode reloads the timer from the
 * database and redraws its notification. A missing timer is only logged.
 */
package com.veltavo.stopwatch;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.database.StopwatchDatabase;
import notification.TimerNotifications;

final class TimerServiceHandler
extends Handler {
    public final int mode;
    final UpdateTimerService updateTimerService;

    public TimerServiceHandler(UpdateTimerService service, int mode) {
        this.mode = mode;
        this.updateTimerService = service;
    }

    public final void handleMessage(Message message) {
        switch (mode) {
            case 0: {
                int timerId = message.what;
                Log.i("UpdateTimerService", "cancelBadTimerHandler for timer: " + timerId);
                // Boxed so the list removes the matching id, not the entry at that index.
                updateTimerService.runningTimerIds.remove(Integer.valueOf(timerId));
                if (updateTimerService.runningTimerIds.isEmpty()) {
                    updateTimerService.foregroundId = 0;
                    TimerNotifications.releaseWakeLock();
                    Log.i("UpdateTimerService", "No more timers running - stopping");
                    updateTimerService.stopSelf();
                    return;
                }
                Log.i("UpdateTimerService", "There are " + updateTimerService.runningTimerIds.size() + " timers running");
                if (updateTimerService.foregroundId == timerId) {
                    Log.i("UpdateTimerService", "Prime timer has changed");
                    // The database handle is only fetched when the foreground timer must change,
                    // since that is the only branch that loads a timer.
                    StopwatchDatabase db = StopwatchDatabase.getInstance(updateTimerService);
                    updateTimerService.foregroundId = (Integer)updateTimerService.runningTimerIds.get(0);
                    updateTimerService.showTimerNotification(TimerState.load(db, updateTimerService.foregroundId));
                }
                return;
            }
            default: {
                int timerId = message.what;
                Log.i("UpdateTimerService", "updateHandler for timer: " + timerId);
                StopwatchDatabase db = StopwatchDatabase.getInstance(updateTimerService);
                // Loads a fresh copy on each message, so the notification shows the stored state
                // rather than any in-memory object.
                TimerState timer = TimerState.load(db, timerId);
                if (timer != null) {
                    updateTimerService.showTimerNotification(timer);
                    return;
                }
                Log.i("UpdateTimerService", "updateHandler timer was null for id " + timerId);
                return;
            }
        }
    }
}
