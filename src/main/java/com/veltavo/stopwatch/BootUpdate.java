/*
 * On a broadcast, moves every stored timer onto the clock offset of the current boot, then revives
 * or retires each timer. The offset is wall time minus time since boot. The shift between the
 * stored offset and the new one is passed to the timer DAO before the timers are loaded. Running
 * count-ups get their notification back, count-downs still in the future get their alarm again,
 * and count-downs that ended while the device was off are reset.
 */
package com.veltavo.stopwatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import app.database.StopwatchDatabase;
import app.database.TimerDao;
import settings.AppSettings;
import com.veltavo.stopwatch.activity.TimerView;

import java.util.ArrayList;

public class BootUpdate extends BroadcastReceiver {
    protected StopwatchDatabase store;
	
	static public void applyTimeShift(Context context, StopwatchDatabase store) {
		// Elapsed-realtime restarts at zero on each boot, so this offset changes across reboots.
		// Example: wall time 1,000,000 ms and elapsed 200 ms give 999,800.
		long myTimeDiff = System.currentTimeMillis() - SystemClock.elapsedRealtime();
		long otherTimeDiff = context.getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS).getLong("timeDifference", 0);
		// Example: a stored offset of 900,000 and a new one of 999,800 give a shift of 99,800. A
		// missing stored value reads as 0, which makes the shift the whole new offset.
		long timeShift = myTimeDiff - otherTimeDiff;
		AppSettings.setTimeDifference(context, myTimeDiff);
		Log.i("BootUpdate", "Time difference " + myTimeDiff + " old time difference " + otherTimeDiff + " shift " + timeShift);
		TimerDao timerDao = new TimerDao(store);
		timerDao.subtractFromTimes(timeShift);
	}
	
    @SuppressWarnings("unchecked")
	@Override
    public final void onReceive(Context context, Intent incoming) {
    	store = StopwatchDatabase.getInstance(context);
    	applyTimeShift(context, store);
		TimerDao timerDao = new TimerDao(store);
		// The shift is applied before this load, so the timers read here come after
		// subtractFromTimes.
		ArrayList<TimerState> timers = (ArrayList<TimerState>) timerDao.loadTimers(0, true);
		for (TimerState timer : timers) {
			if (timer.active) {
				if (timer.countUp) {
					TimerView.updateNotification(context, timer);
				} else if (SystemClock.elapsedRealtime() < timer.endTime) {
					Log.i("Bootupdate", "Stopwatch Boot update starting count alarm and alarm");
					TimerView.updateNotification(context, timer);
	                TimerView.scheduleAlarm(context, timer);
	            } else {
	            	Log.i("Bootupdate", "Stopwatch timer expired while phone off Boot update");
	            	timer.reset();
	            }
			}
			// Each loaded timer is saved, whether or not it was active.
			timer.save(store);
		}
	}
}
