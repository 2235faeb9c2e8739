/*
 * Reloads a group's timer list when a countdown-finished broadcast arrives; StopWatchActivity
 * registers it only between onStart and onStop.
 */
package com.veltavo.stopwatch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class StopWatchChainedTimerReceiver extends BroadcastReceiver {

    final StopWatchActivity activity;

    public StopWatchChainedTimerReceiver(StopWatchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.i(StopWatchChainedTimerReceiver.class.getSimpleName(), "received broadcast");
        // Both extras default to -1 when absent.
        int group = intent.getIntExtra("group", -1);
        int cont = intent.getIntExtra("nextTimerId", -1);
        Log.i("StopWatchActivity", "RECEIVED CHAINED BROADCAST group:" + group + " nextTimerId:" + cont);
        // A missing group is ignored, as is a group with no registered fragment. Before loadTimers
        // rebuilds the list with the nextTimerId extra, the id of the current active row is copied
        // into activeTimerId.
        if (group >= 0) {
            if (activity.timers[group] != null) {
                BaseTimerListFragment timers = activity.timers[group];
                if (timers.activeTimer != null) {
                    timers.activeTimerId = timers.activeTimer.timer.getTimerId();
                }
                Log.i("TimerListFragment", "reloading timers next time id " + cont);
                timers.loadTimers(cont);
            } else {
                Log.i("StopWatchActivity", "RECEIVED CHAINED BROADCAST, group is null");
            }
        }
    }

}
