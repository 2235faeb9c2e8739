/*
 * Handles a broadcast that stops one timer. It looks the timer up by its id extra in the
 * activity's store, toggles and saves it if it is running, clears its notifications, signals the
 * update service to stop, and then asks the pager to redraw.
 */
package com.veltavo.stopwatch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.veltavo.stopwatch.TimerState;

final class StopTimerReceiver extends BroadcastReceiver {
    final StopWatchActivity activity;

    StopTimerReceiver(final StopWatchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // A missing id extra falls back to 0.
        final int timerId = intent.getIntExtra("id", 0);
        Log.i("StopWatchActivity", "GOT ID " + timerId);
        if (activity.timerStore != null) {
            TimerState timer = TimerState.load(activity.timerStore, timerId);
            if (timer != null) {
                Log.i("StopWatchActivity", "FOUND TIMER ID " + timerId);
                // Only a running timer is toggled, so this broadcast never restarts a stopped one.
                if (timer.active) {
                    timer.toggle(SystemClock.elapsedRealtime());
                    timer.save(activity.timerStore);
                }
                TimerView.cancelNotifications(context, timer);
                TimerView.sendStopNotificationBroadcast(context, timer);
                androidx.viewpager.widget.PagerAdapter adapter = activity.pagerAdapter;
                if (adapter != null) adapter.notifyDataSetChanged();
            }
        }
    }
}
