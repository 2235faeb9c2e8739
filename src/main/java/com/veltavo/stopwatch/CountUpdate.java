/*
 * Loads the timer named by the timerId extra and logs an error when that id is 0, which is also
 * what a missing extra yields.
 */
package com.veltavo.stopwatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.database.StopwatchDatabase;

public class CountUpdate extends BroadcastReceiver {
    protected StopwatchDatabase store;
	
    @Override
    public final void onReceive(Context context, Intent intent) {
    	store = StopwatchDatabase.getInstance(context);
    	int id = intent.getIntExtra("timerId", 0);
		TimerState.load(store, id);
		if (id == 0) {
			Log.e("CountUpdate", "Timer ID 0");
		}
	}
}
