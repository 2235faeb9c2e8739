/*
 * Applies broadcasts to the FloatingTimerService's shared timers and floatingViews maps, keyed by
 * the intent's "id" extra: mode 0 reloads a tracked timer from timerDatabase, mode 1 removes its
 * window view and map entry, and any other mode rebinds every floating view.
 */
package com.veltavo.stopwatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import java.util.Iterator;

// mode 0: a timer changed, 1: a timer was deleted, 2: the colour scheme or dial changed
final class StopwatchReceiver extends BroadcastReceiver {
    public final int mode;
    final FloatingTimerService service;

    StopwatchReceiver(FloatingTimerService service, int mode) {
        this.service = service;
        this.mode = mode;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A missing "id" extra yields 0, which is then handled like any other id.
        int timerId = intent.getIntExtra("id", 0);
        switch (mode) {
            case 0: {
                // Only timers already in the map are reloaded, and a null load leaves the old
                // state in place.
                if (service.timers.containsKey(timerId)) {
                    TimerState timer = TimerState.load(service.timerDatabase, timerId);
                    if (timer != null) {
                        Log.i("FloatingTimerService", "refresh ID " + timerId);
                        service.timers.put(timerId, timer);
                    }
                }
                return;
            }
            case 1: {
                View view = (View) service.floatingViews.remove(timerId);
                if (view != null) {
                    Log.i("FloatingTimerService", "deleted ID " + timerId);
                    service.windowManager.removeView(view);
                }
                // The timer entry is dropped even when no view was attached for that id.
                service.timers.remove(timerId);
                return;
            }
            default: {
                Iterator iter = service.floatingViews.values().iterator();
                while (iter.hasNext()) {
                    service.bindTimerViews((View) iter.next());
                }
            }
        }
    }
}
