/*
 * A foreground service that sounds the alarm for an expired timer and decides what that timer does
 * next. A TIMER_EXPIRED start loads the timer and applies one end behaviour: keep counting up,
 * restart itself, start the next timer in its group, or reset. It then posts a high-priority
 * notification naming the expired timers held in expiredNames. A RESET_EXPIRED_TIMERS start clears
 * that list, releases the wake lock and stops the service, so the list links the two actions.
 */
package com.veltavo.stopwatch;

import notification.ActionIds;
import notification.ForegroundNotifier;
import notification.NotificationColors;
import notification.TimerNotifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import app.database.StopwatchDatabase;
import app.database.TimerDao;
import com.veltavo.stopwatch.activity.StandardStopWatchActivity;
import com.veltavo.stopwatch.activity.TimerView;

import java.util.ArrayList;

/**
 * A {@link Service} that raises the alarm notification when a timer expires.
 */
public final class TimerService extends Service {
    public static final int NO_ID = 0;

    /**
     * Posted on a Handler after the configured alarm duration, unless the alarm lasts until
     * cancelled.
     */
    private Runnable stopRunnable = new ServiceMonitorTask(this, 0);
	/**
	 * Titles of timers that expired since the last reset in this service instance, used to build
	 * the combined notification text.
	 */
	protected ArrayList expiredNames = new ArrayList();

    @Override
    public final IBinder onBind(Intent intent) {
    	return null;
    }
    
    @SuppressWarnings("unchecked")
	@Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("TimerService", "onStartCommand");
    	String action = intent.getAction();
    	Log.i("TimerService", "onStartCommand Action " + action);
		
		// Handled before the timer lookup because the reset intent built below carries no timer
		// id.
		if (action.equals("com.veltavo.stopwatch.RESET_EXPIRED_TIMERS")) {
			ForegroundNotifier.clear(this);
			TimerNotifications.releaseWakeLock();
			stopSelf();
    		expiredNames.clear();
			Log.i("TimerService","Resetting expired timers");
	    	return START_NOT_STICKY;
		}

        // Extract the timer information and process the timer action.
		int id = intent.getIntExtra("com.android.deskclock.extra.TIMER_ID", -1);
        SharedPreferences prefs = getSharedPreferences("StopWatch", MODE_MULTI_PROCESS);
        
		StopwatchDatabase store = StopwatchDatabase.getInstance(this);
		TimerState timer = TimerState.load(store, id);

		// A missing id extra reads as -1. When no timer loads, nothing is posted.
		if (timer == null) {
            return START_NOT_STICKY;
		}
        
		if (action.equals("com.veltavo.stopwatch.TIMER_EXPIRED")) {
    		// This wake lock is released by the RESET_EXPIRED_TIMERS branch.
    		TimerNotifications.acquireWakeLock(this);
    		
			Log.d("TimerService", "Timer alarm " + timer.getAlarm());
	        CharSequence channelName = getResources().getString(R.string.channel_name);
	        String channelDescription = getResources().getString(R.string.channel_description);
	        int importance = NotificationManager.IMPORTANCE_HIGH;
	        // The alarm1 channel is created on each expiry, with its sound cleared and permission
	        // to bypass Do Not Disturb.
	        NotificationChannel channel = new NotificationChannel("alarm1", channelName, importance);
	        channel.setDescription(channelDescription);
	        NotificationManager notificationManager = getSystemService(NotificationManager.class);
	        channel.enableLights(true);
	        channel.setLightColor(Color.BLUE);
	        channel.setBypassDnd(true);
	        channel.setSound(null, null);
	        notificationManager.createNotificationChannel(channel);

    		store = StopwatchDatabase.getInstance(this);
    		Resources appResources = getResources();
			String timerTitle = timer.name;
    		expiredNames.add(timerTitle);
			String timerExpired = appResources.getString(R.string.finished);
    		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Removes the timer's ongoing notification, which UpdateTimerService posts under the
            // timer id.
            manager.cancel(timer.timerId);
    		// continueAfterEnd is checked before autoRestart and startNext, and leaves the timer
    		// running as a count-up.
    		if (timer.continueAfterEnd) {
    			timer.countUp = true;
    			timer.save(store);
    			TimerView.updateNotification(this, timer);
    		} else if (timer.autoRestart) {
				timer.active = false;
				long currentTime = SystemClock.elapsedRealtime();
		    	long prevEndTimer = timer.endTime;
		    	long prevCountDown = timer.duration;
		    	long newTime = prevEndTimer;
		    	// If the old end lies more than one duration in the past, the restart counts from
		    	// now. Example: with duration 60,000 and end 100,000, now at 130,000 keeps newTime
		    	// at 100,000, because 100,000 is not below 70,000, while now at 170,000 sets
		    	// newTime to 170,000.
		    	if (prevEndTimer < currentTime - prevCountDown) {
		    		newTime = currentTime;	// too long ago, restart from now
		    	}
		    	timer.reset();
    			// After reset, remaining and duration are set back to the previous duration, so
    			// the restarted run has the old length.
    			timer.remaining = prevCountDown;
    			timer.duration = prevCountDown;
    			timer.toggle(newTime);
    			timer.save(store);
    			Log.i("TimerService","looping, countDown:" + timer.duration + " countDownLeft:" + timer.remaining);
    			TimerView.scheduleAlarm(this, timer);
        		TimerView.updateNotification(this, timer);
    		} else if (timer.startNext) {
				timer.active = false;
				long currentTime = SystemClock.elapsedRealtime();
		    	long prevEndTimer = timer.endTime;
		    	long prevCountDown = timer.duration;
		    	long newTime = prevEndTimer;
		    	if (prevEndTimer < currentTime - prevCountDown) {
		    		newTime = currentTime;	// too long ago, restart from now
		    	}
	    		timer.reset();
				timer.save(store);
				Log.i("TimerService","looking for next timer, position " + timer.position + " group " + timer.group);
				// Searches first after the finished timer's position. If nothing follows, it
				// searches again from -1, which wraps to the start of the group.
				TimerState nextTimer = new TimerDao(store).findNextInGroup(timer.position, timer.group);
	    		if (nextTimer == null) {
	    			nextTimer = new TimerDao(store).findNextInGroup(-1, timer.group);
	    		}
				// If the wrap-around finds the same timer, nothing starts, so a group with one
				// timer ends here.
				if (nextTimer != null && nextTimer.timerId != timer.timerId) {
		    		Log.i("TimerService","GOT next timer");
		    		nextTimer.reset();
					nextTimer.save(store);
					// The next timer is reset, saved, cleared of laps, then started at newTime and
					// saved again.
					Lap.deleteForTimer(nextTimer, store);
					nextTimer.toggle(newTime);
					nextTimer.save(store);
					// Only count-downs need an expiry alarm; every started timer gets its
					// notification.
					if (!nextTimer.countUp) {
						TimerView.scheduleAlarm(this, nextTimer);
					}
					TimerView.updateNotification(this, nextTimer);
					Intent timerFinished = new Intent("com.veltavo.stopwatch.COUNTDOWN_FINISHED");
					timerFinished.putExtra("group", nextTimer.group);
					timerFinished.putExtra("nextTimerId", nextTimer.timerId);
		    		this.sendBroadcast(timerFinished);
	    		}
    		} else {
	    		timer.active = false;
            	timer.reset();
				timer.save(store);
    		}

			String timesUp = timerTitle + " " + timerExpired;
	    	// With several names the text lists them all. Example: "Tea" and "Eggs" give "Tea,
	    	// Eggs" followed by the finished string. With one name it is the title plus the
	    	// finished string.
	    	if (expiredNames.size() > 1) {
	    		timesUp = (String)expiredNames.get(0);
	    		for (int i = 1; i < expiredNames.size(); i++) {
	    			timesUp += ", " + expiredNames.get(i);
	    		}
	    		timesUp += " " + timerExpired;
	    	}
	    	
			Notification.Builder builder = new Notification.Builder(this, "alarm1");
	        builder.setAutoCancel(false);
	        builder.setContentTitle(timerTitle);
            builder.setContentText(timesUp);
            builder.setWhen(System.currentTimeMillis());
            builder.setSmallIcon(R.drawable.stopwatch_bw);

            builder.setCategory(Notification.CATEGORY_ALARM);
            builder.setPriority(Notification.PRIORITY_HIGH);
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            builder.setColor(NotificationColors.accent);
            builder.setPriority(Notification.PRIORITY_HIGH);

    		// Add a button to reset the timer that silences the alarm.
        	Intent resetIntent = new Intent(this, TimerService.class)
                        .setAction("com.veltavo.stopwatch.RESET_EXPIRED_TIMERS");
    		int resetAction = ActionIds.RESET;
    		// The reset button restarts this service with no timer id, which reaches the early
    		// RESET_EXPIRED_TIMERS branch.
    		PendingIntent resetPendingIntent = PendingIntent.getService(this, 0, resetIntent, 
        			PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    		builder.addAction(R.drawable.ic_stat_stop, appResources.getString(R.string.reset).toUpperCase(), resetPendingIntent);

            Intent openIntent = new Intent(this, StandardStopWatchActivity.class);
            openIntent.putExtra("group", timer.group);    
            openIntent.setAction("finished");
    		// Using the timer id as request code keeps one open intent per timer;
    		// FLAG_UPDATE_CURRENT replaces its extras.
    		PendingIntent openPendingIntent = PendingIntent.getActivity(this, timer.timerId, openIntent, 
        			PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(openPendingIntent);

            Notification notification = builder.build();
			
            // Adding 100000 keeps this foreground id apart from the plain timer-id notifications,
            // such as the one cancelled above.
            startForeground(timer.timerId + 100000, notification);
	        ForegroundNotifier.show(this, timer);

	    	// The alarm lasts 5 seconds by default, and an unrecognised value gives 10 seconds.
	    	// With alarmUntilCanceled, no stop is posted.
	    	String prefAlarmDuration = prefs.getString("alarmDuration", "alarm5seconds");
	    	if (!"alarmUntilCanceled".equals(prefAlarmDuration)) {
	    		int alarmDuration = 10000;
	    		if ("alarm2seconds".equals(prefAlarmDuration)) {
	    			alarmDuration = 2000;
	    		} else if ("alarm5seconds".equals(prefAlarmDuration)) {
	    			alarmDuration = 5000;
	    		} else if ("alarm10seconds".equals(prefAlarmDuration)) {
	    			alarmDuration = 10000;
	    		} else if ("alarm20seconds".equals(prefAlarmDuration)) {
	    			alarmDuration = 20000;
	    		}
	    		new Handler().postDelayed(stopRunnable, alarmDuration);
	    	}
            return Service.START_NOT_STICKY;
        }
        
        return Service.START_NOT_STICKY;
    }
}
