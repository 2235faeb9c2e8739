/*
 * A foreground service that keeps an ongoing, self-refreshing notification for each running timer.
 * An UPDATE_NOTIFICATION start loads the timer and builds a notification whose icon and title show
 * elapsed time for a count-up or remaining time for a count-down. It then queues a delayed message
 * on updateHandler, keyed by timer id, for when the icon or title should next change. Only one
 * timer holds the foreground slot, tracked by foregroundId, and the others are posted as ordinary
 * notifications. When no timer notification becomes foreground, an idle notification stands in and
 * removeHandler gets a message for it two seconds later.
 */
package com.veltavo.stopwatch;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.widget.RemoteViews;

import app.database.StopwatchDatabase;
import notification.NotificationColors;
import notification.TimerNotifications;
import com.veltavo.stopwatch.activity.ElapsedTime;
import com.veltavo.stopwatch.activity.StandardStopWatchActivity;

import java.util.ArrayList;

/**
 * A {@link Service} that keeps the ongoing notifications of running timers up to date.
 */
public final class UpdateTimerService extends Service {
    public static final int NO_ID = 0;

    /**
     * Id of the timer whose notification was last passed to startForeground; it is 0 before any.
     */
    int foregroundId = 0;
    /**
     * Holds boxed timer ids. contains() compares by value, so each id is added once.
     */
    ArrayList runningTimerIds = new ArrayList();
    BroadcastReceiver stopReceiver = new LocalStopTimerReceiver(this);
    private final Handler removeHandler = new TimerServiceHandler(this, 0);

    /**
     * Its messages carry a timer id in what. Removing before sending keeps at most one pending
     * refresh per timer.
     */
    final Handler updateHandler = new TimerServiceHandler(this, 1);
    long startTime = SystemClock.elapsedRealtime();
    Handler handler = new Handler();
	
	private Runnable cleanupRunnable = new ServiceMonitorTask(this, 1);
    
    @Override
    public final IBinder onBind(Intent intent) {
    	return null;
    }

	long lastUpdateTime = SystemClock.elapsedRealtime();
	
    /**
     * Records the timer as running and posts its ongoing notification.
     *
     * @return true if the notification was posted as the foreground notification, false otherwise
     */
    @SuppressWarnings("unchecked")
    final boolean showTimerNotification(TimerState timer) {
    	// Recorded on every call, even when posting then fails.
    	lastUpdateTime = SystemClock.elapsedRealtime();
    	if (!runningTimerIds.contains(timer.timerId)) {
    		runningTimerIds.add(timer.timerId);
    		Log.i("UpdateTimerService", "Adding running timer " + timer.timerId);
    	}
		// Any exception while building or posting is logged and reported as not foreground.
		// onStartCommand may then fall back to the idle notification.
		try {
			return postTimerNotification(this, timer);
		} catch (Exception ex) {
			Log.e("UpdateTimerService", "make notification failed", ex);
		}
		return false;
	}
    
	final boolean postTimerNotification(Context context, TimerState timer) {
        CharSequence channelName = context.getResources().getString(R.string.update_channel_name);
        String channelDescription = context.getResources().getString(R.string.update_channel_description);
        // The update channel is created on each post, at default importance and with no sound, so
        // refreshes stay quiet.
        NotificationChannel channel = new NotificationChannel("update", channelName, NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(channelDescription);
        NotificationManager notificationManager =
                context.getSystemService(NotificationManager.class);
        channel.setSound(null, null);
        notificationManager.createNotificationChannel(channel);

        boolean foreground = false;
        final Handler handler = updateHandler;
        long delay;
        // A null or inactive timer posts nothing and returns false.
        if (timer != null && timer.active) {
	        if (timer.countUp) {
		    	long currentTime = SystemClock.elapsedRealtime();
	        	Resources appResources = context.getResources();
	            String elapsedText = appResources.getString(R.string._1_minute_elapsed);
	            String title = appResources.getString(R.string.over_100_hours_elapsed);
		    	long timeElapsed = timer.getCurrentTime();
		    	// Hours, minutes and seconds each count the whole elapsed time, not a remainder.
		    	// Example: 3,725,000 ms gives 1 hour, 62 minutes and 3725 seconds.
		    	int hours = (int)(timeElapsed / (60 * 60 * 1000));
    	    	int minutes = (int)(timeElapsed / (60 * 1000));
    			int seconds = (int)(timeElapsed / 1000);
    	    	// Schedules the next refresh at the next whole minute of elapsed time. Example: at
    	    	// 125,000 ms the delay is 60,000 − 5,000 = 55,000.
    	    	delay = 60 * 1000 - timeElapsed % (60 * 1000);
    	    	int icon;
		    	if (minutes < 0) {
		    		minutes = 0;
		    	}
    	    	// Under one minute the one-minute string gets a "< " prefix. Exactly one minute
    	    	// keeps it as is, and anything longer is formatted as hours and minutes.
    	    	if (minutes  < 1) {
        			elapsedText = "< " + elapsedText;
    	    	} else if (minutes != 1) {
    	    		ElapsedTime timerTime = new ElapsedTime();
    	    		timerTime.setTime(timeElapsed, false);
            		elapsedText = timerTime.formatHoursMinutes();
    	    	}
    			if (timeElapsed > 100 * 3600 * 1000 - 1000) {
    				// past the last icon, keep the plain icon and the "over 100 hours" title
    				icon = R.drawable.stopwatch_bw;
		    	} else { 
		    		// The icon depends on the range: an hour icon from 10 hours, a quarter-hour
		    		// icon from 90 minutes, a 15-second icon under 10 minutes, and a minute icon
		    		// in between. Example: 100 minutes gives quartersIcon(1 + 10 / 15) =
		    		// quartersIcon(1).
		    		if (hours >= 10) {
	        			icon = TimerNotifications.hoursIcon(1 + hours);
			    	} else if (minutes > 89) {
			    		int minutesLeft = minutes - 90;
	    				icon = TimerNotifications.quartersIcon(1 + minutesLeft / 15);
			    	} else if (minutes < 10) {
			    		// below ten minutes the icon changes every 15 seconds
			    		delay = 15 * 1000 - timeElapsed % (15 * 1000);
	    				// Example: 47 seconds gives secondsIcon(1 + 3) = secondsIcon(4), with the
	    				// next refresh 13,000 ms later.
	    				icon = TimerNotifications.secondsIcon(1 + (int) (seconds / 15.0));
			    	} else {
		    			icon = TimerNotifications.minutesIcon(1 + minutes);
			    	}
		    		// The formatted elapsed time becomes the title only below the 100-hour limit.
		    		title = elapsedText;
		    	}
		    	String fullTitle = timer.name;
	            Notification.Builder builder = new Notification.Builder(context, "update");
		        builder.setAutoCancel(false);
	            builder.setContentTitle(title);
	            builder.setWhen(System.currentTimeMillis());
		        // Each timer's notifications form their own group keyed by its id.
		        builder.setGroup("" + timer.timerId);

	            builder.setSmallIcon(icon);
	            builder.setOngoing(true);
	            builder.setColor(NotificationColors.accent);
	            
	            RemoteViews remoteView = new RemoteViews(getPackageName(), R.layout.notification_chron);
	            // The chronometer advances on its own from startTime, so the notification is
	            // rebuilt only when the icon or title changes.
	            remoteView.setChronometer(R.id.chronometer, timer.startTime, null, true);
	            remoteView.setTextViewText(R.id.title, fullTitle);
	            builder.setCustomContentView(remoteView);
	            builder.setStyle(new Notification.DecoratedCustomViewStyle());

				Intent gotoIntent = new Intent(context, StandardStopWatchActivity.class);
				gotoIntent.putExtra("group", timer.group);
			    gotoIntent.setAction("update");
				// Using the timer id as request code keeps each timer's open intent distinct.
				PendingIntent pendingIntent = PendingIntent.getActivity(context, timer.timerId, gotoIntent, 
		    			PendingIntent.FLAG_IMMUTABLE);
	            builder.setContentIntent(pendingIntent);

	    		TimerNotifications.addStopAction(context, appResources, builder, timer.timerId);

	    		Notification notification = builder.getNotification();
		        // This timer takes the foreground slot if it already owns it, or if the current
		        // owner's id is not among the running ids. Otherwise it is posted as an ordinary
		        // notification under its own id.
		        if (timer.timerId == foregroundId || !runningTimerIds.contains(foregroundId)) {
		        	startForeground(foregroundId = timer.timerId, notification);
		        	foreground = true;
	            } else {
	            	NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	            	mNotificationManager.notify(timer.timerId, notification);
	            }
		        
                // Drops any earlier pending refresh for this timer before queuing the new one.
                Message message = handler.obtainMessage();
                message.what = timer.timerId;
                handler.removeMessages(message.what);
                handler.sendMessageDelayed(message, delay);
            } else {
		    	long currentTime = SystemClock.elapsedRealtime();
	        	Resources appResources = context.getResources();
	            String oneMinuteLeft = appResources.getString(R.string._1_minute_left);
	            String title = oneMinuteLeft;
		    	// endTime is compared with elapsedRealtime, so both are on the time-since-boot
		    	// clock.
		    	long timeLeft = timer.endTime - currentTime;
		    	int hours = (int)(timeLeft / (60 * 60 * 1000));
		    	int minutes = (int)(timeLeft / (60 * 1000));
		    	int seconds = (int) (timeLeft / 1000);
		    	// Milliseconds into the current minute of remaining time. Example: 125,000 ms left
		    	// gives 5,000, so the refresh comes 5,001 ms later, just as the minute count
		    	// drops.
		    	int secondsLeft = (int)(timeLeft % 60000);
		    	delay = secondsLeft + 1;
		    	int icon = R.drawable.stopwatch_bw;
		    	// The sum falls below currentTime only when secondsLeft is negative, which happens
		    	// once endTime has passed. In that case nothing is posted and false is returned.
		    	if (secondsLeft + currentTime < currentTime) {
		    		foreground = false;
		    	} else {
			    	if (minutes  < 1) {
	        			title = "< " + title;
	    	    	} else if (minutes == 1) {
	            		title = oneMinuteLeft;
	    	    	} else {
	    	    		ElapsedTime timerTime = new ElapsedTime();
	    	    		timerTime.setTime(timeLeft, false);
	    	    		title = timerTime.formatHoursMinutes();
	    	    	}
	    			if (hours >= 10) {
	    				icon = TimerNotifications.hoursIcon(1 + hours);
			    	} else if (minutes > 89) {
			    		int minutesLeft = minutes - 90;
	    				icon = TimerNotifications.quartersIcon(1 + minutesLeft / 15);
			    	} else if (minutes < 10) {
			    		// below ten minutes the icon changes every 15 seconds
			    		delay = timeLeft % 15000 + 1;
	    				icon = TimerNotifications.secondsIcon(1 + (int) (seconds / 15.0));
			    	} else {
		    			icon = TimerNotifications.minutesIcon(1 + minutes);
			    	}
	    			String fullTitle = timer.name;
		            Notification.Builder builder = new Notification.Builder(context, "update");
			        builder.setAutoCancel(false);
		            builder.setContentTitle(title);
		            builder.setContentText(fullTitle);
		            builder.setWhen(System.currentTimeMillis());
		            builder.setSmallIcon(icon);
			        builder.setGroup("" + timer.timerId);
		            builder.setOngoing(true);
		            RemoteViews remoteView = new RemoteViews(getPackageName(), R.layout.notification_chron);
		            // Counting down to endTime on its own keeps the shown seconds current between
		            // refreshes.
		            remoteView.setChronometer(R.id.chronometer, timer.endTime, null, true);
		            remoteView.setChronometerCountDown(R.id.chronometer, true);
		            remoteView.setTextViewText(R.id.title, fullTitle);
		            builder.setCustomContentView(remoteView);
		            builder.setStyle(new Notification.DecoratedCustomViewStyle());
		            builder.setColor(NotificationColors.accent);
	
					Intent gotoIntent = new Intent(context, StandardStopWatchActivity.class);
					// Every count-down notification uses request code 0 and the same intent, so
					// they share one PendingIntent.
					PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, gotoIntent, 
			    			PendingIntent.FLAG_IMMUTABLE);
		            builder.setContentIntent(pendingIntent);

		    		TimerNotifications.addStopAction(context, appResources, builder, timer.timerId);
		    		
		            Notification notification = builder.getNotification();
	                if (timer.timerId == foregroundId || !runningTimerIds.contains(foregroundId)) {
	                	startForeground(foregroundId = timer.timerId, notification);
	                	foreground = true;
	                } else {
		            	NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	                	mNotificationManager.notify(timer.timerId, notification);
	                }
	                
			        // Once under a second remains, no further refresh is queued.
			        if (seconds > 0) {
		                Message message = handler.obtainMessage();
		                message.what = timer.timerId;
		                handler.removeMessages(message.what);
		                handler.sendMessageDelayed(message, delay);
			        }
		    	}
            }
        }
        return foreground;
    }

    /**
     * Posts a placeholder foreground notification under timerId, then sends removeHandler a
     * message with that id two seconds later, replacing any pending one.
     */
    private void showIdleNotification(Context context, int timerId) {

	            Resources appResources = context.getResources();
	            String oneMinute = appResources.getString(R.string.app_name);
	            Notification.Builder builder = new Notification.Builder(context, "update");
		        builder.setAutoCancel(false);
	            builder.setContentTitle(oneMinute);
	            builder.setContentText("");
	            builder.setWhen(System.currentTimeMillis());
	            builder.setSmallIcon(R.drawable.stopwatch_bw);
		        builder.setGroup("" + timerId);
	            builder.setOngoing(true);
				Intent gotoIntent = new Intent(context, StandardStopWatchActivity.class);
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, gotoIntent, 
		    			PendingIntent.FLAG_IMMUTABLE);
	            builder.setContentIntent(pendingIntent);

	    		TimerNotifications.addStopAction(context, appResources, builder, timerId);

	    		startForeground(timerId, builder.getNotification());
	    		final Handler handler = removeHandler;
                Message message = removeHandler.obtainMessage();
                message.what = timerId;
                handler.removeMessages(timerId);
                handler.sendMessageDelayed(message, 2 * 1000);
    }
    
    @Override
    public final void onCreate() {
        // The STOP_UPDATE_NOTIFICATION receiver is not exported, stays registered for the
        // service's whole life and is unregistered in onDestroy.
        super.onCreate();
        // Register receivers.
        registerReceiver(stopReceiver, new IntentFilter("com.veltavo.stopwatch.STOP_UPDATE_NOTIFICATION"),
                RECEIVER_NOT_EXPORTED);
    }
    
    @Override
    public final void onDestroy() {
        super.onDestroy();
        unregisterReceiver(stopReceiver);
        handler.removeCallbacks(cleanupRunnable);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("UpdateTimerService", "onStartCommand");
        String action = intent.getAction();
        Log.i("UpdateTimerService", "onStartCommand Action " + action);
		
		// A reset action returns at once without touching any notification.
		if (action.equals("com.veltavo.stopwatch.RESET_EXPIRED_TIMERS")) {
	    	return START_NOT_STICKY;
		}

		// A missing extra reads as -1. If no timer loads, an idle foreground notification is still
		// posted under that id.
		final int id = intent.getIntExtra("com.veltavo.stopwatch.TIMER_ID", -1);
		StopwatchDatabase store = StopwatchDatabase.getInstance(this);
		TimerState timer = TimerState.load(store, id);
		if (timer == null) {
    		showIdleNotification(this, id);
			return START_NOT_STICKY;
		}

        // Extract the timer information and process the timer action.
		if (action.equals("com.veltavo.stopwatch.UPDATE_NOTIFICATION")) {
    		TimerNotifications.acquireWakeLock(this);
	    	// runningTimerIds already holds this timer, so a size of 1 means it is the only one.
	    	// If its notification did not become foreground, the idle notification is posted so
	    	// the service still runs in the foreground.
	    	if (!showTimerNotification(timer) && runningTimerIds.size() == 1) {
	    		showIdleNotification(this, id);
	    	}
        }
        return START_NOT_STICKY;
    }
}
