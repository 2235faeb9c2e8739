/*
 * Stops the timer named by the id extra. An active timer is toggled at the current elapsed time
 * and saved, and its notifications and alarm are cancelled. STOP_TIMER is then broadcast with the
 * same id even when no timer was found.
 */
package com.veltavo.stopwatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import app.database.StopwatchDatabase;
import com.veltavo.stopwatch.activity.TimerView;

public class StopTimer extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		int id = intent.getIntExtra("id", 0);
        Log.i("StopTimer", "GOT ID " + id);
		StopwatchDatabase store = StopwatchDatabase.getInstance(context);
		TimerState timer = TimerState.load(store, id);
		if (timer != null) {
			Log.i("StopTimer", "FOUND TIMER ID " + id);
			if (timer.active) {
			    timer.toggle(SystemClock.elapsedRealtime());
			    timer.save(store);
			}
    		TimerView.cancelNotifications(context, timer);
    		TimerView.cancelAlarmAndNotify(context, timer);
		}
		Log.i("StopTimer", "stopped");
		Intent stopped = new Intent("com.veltavo.stopwatch.STOP_TIMER");
	    stopped.putExtra("id", id);
		context.sendBroadcast(stopped);
	}
}
