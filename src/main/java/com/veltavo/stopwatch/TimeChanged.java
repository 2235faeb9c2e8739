/*
 * On a time-change broadcast, records the new offset of wall time minus elapsed-realtime. It then
 * cancels and reschedules the alarm of each active count-down, refreshes that timer's
 * notification, and saves every loaded timer.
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

public class TimeChanged extends BroadcastReceiver {
	protected StopwatchDatabase store;
	
    @SuppressWarnings("unchecked")
	@Override
    public final void onReceive(Context context, Intent intent) {
    	long timeDifference = System.currentTimeMillis() - SystemClock.elapsedRealtime(); 
    	AppSettings.setTimeDifference(context, timeDifference);
    	Log.i("StopWatch", "TIME DIFF " + timeDifference + "ms");
    	store = StopwatchDatabase.getInstance(context);
    	TimerDao timerDao = new TimerDao(store);
		ArrayList<TimerState> timers = (ArrayList<TimerState>) timerDao.loadTimers(0, true);
		for (TimerState timer : timers) {
		    // Count-ups have no alarm, so only running count-downs are touched here.
		    if (timer.active && !timer.countUp) {
		    	TimerView.cancelAlarmAndNotify(context, timer);
           		TimerView.scheduleAlarm(context, timer);
	    		TimerView.updateNotification(context, timer);
		    }
			timer.save(store);
		}
	}
}
