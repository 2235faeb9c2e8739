/*
 * Receives countdown-finished broadcasts for SingleTimerActivity. When the timer shown in its
 * fragment is the one named as nextTimerId, it reloads that timer from the database and redraws
 * the elapsed display.
 */
package com.veltavo.stopwatch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.veltavo.stopwatch.TimerState;

public class SingleTimerChainedTimerReceiver extends BroadcastReceiver {

    final SingleTimerActivity activity;
    public SingleTimerChainedTimerReceiver(
            SingleTimerActivity self) {
        super();
        this.activity = self;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String className = SingleTimerChainedTimerReceiver.class.getSimpleName();
        Log.i(className, "received broadcast");
        // Missing extras read as -1; group is only logged, and nextTimerId alone decides whether
        // to refresh.
        int receivedGroup = intent.getIntExtra("group", -1);
        int receivedNextId = intent.getIntExtra("nextTimerId", -1);
        Log.i("SingleTimerActivity", "RECEIVED CHAINED BROADCAST group:"+receivedGroup+" nextTimerId:"+receivedNextId);
        if (activity.fragment != null) {
            Log.i("SingleTimerActivity", "RECEIVED CHAINED NOT NULL FRAG");
            if (activity.fragment.timer.getTimerId() == receivedNextId) {
                Log.i("SingleTimerActivity", "RECEIVED CHAINED SAME ID");
                // reload timer from DB
                activity.fragment.timer = TimerState.load(activity.fragment.timerDatabase, activity.fragment.timerId);
                Log.i("SingleTimerFragment", "RELOAD");

                // Trigger a UI update based on the new data, using the current time
                activity.fragment.timerDisplay.updateElapsed(SystemClock.elapsedRealtime());
            }
        } else {
            Log.i("SingleTimerActivity", "RECEIVED CHAINED NULL FRAG");
        }
    }
}
