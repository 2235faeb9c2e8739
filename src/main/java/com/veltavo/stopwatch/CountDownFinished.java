/*
 * Handles the end of a count-down. It loads the timer named by the finishedId extra, wakes the
 * device, sends the stop-notification broadcast and starts TimerService in the foreground with
 * TIMER_EXPIRED for that timer. An unknown id only gets logged.
 */
package com.veltavo.stopwatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;

import app.database.StopwatchDatabase;
import com.veltavo.stopwatch.activity.TimerView;

public class CountDownFinished extends BroadcastReceiver {
	StopwatchDatabase store;
  @Override
  public final void onReceive (final Context context, final Intent intent) {
  	store = StopwatchDatabase.getInstance(context);
     	final int id = intent.getIntExtra("finishedId", 0);
     	final TimerState timer = TimerState.load(store, id);
     	Log.i("CountDownFinished", "timerId " + id);
     	if (timer != null) {
	        final SharedPreferences prefs = context.getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS);
	        PowerManager pm = (PowerManager) context.getSystemService("power");
	        // With the screenOn preference (default true), a full wake lock that turns the screen
	        // on is taken; otherwise a partial lock only keeps the CPU running.
	        WakeLock wl = pm.newWakeLock(
	        		prefs.getBoolean("screenOn", true) ? PowerManager.FULL_WAKE_LOCK |
	        				PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE
	        				: PowerManager.PARTIAL_WAKE_LOCK |
	        				PowerManager.ON_AFTER_RELEASE, "stopwatchtimer:bright");
	        // No call in this receiver releases the lock, so its 60-second timeout ends it.
	        wl.acquire(60 * 1000);
	        wl.setReferenceCounted(false);
	        TimerView.sendStopNotificationBroadcast(context, timer);
			
	        context.startForegroundService(new Intent(context, TimerService.class)
	                .setAction("com.veltavo.stopwatch.TIMER_EXPIRED").putExtra(
	                        "com.android.deskclock.extra.TIMER_ID", timer.timerId));
     	}
  }
}
