/*
 * Shows timers as draggable overlay windows drawn over other apps, kept alive by a foreground
 * notification. Each start command that carries a timer ID loads that timer from the database,
 * then inflates and styles a floating view. It places the view on a simple left-to-right,
 * top-to-bottom grid and adds it, along with a fresh trash-zone view, to the window manager. The
 * floatingViews and timers maps, both keyed by timer ID, are the shared registry: they stop a
 * second window from being made for the same timer and let onDestroy remove every view.
 * toggleTimer flips a timer's running state, then updates alarms, notifications and broadcasts to
 * match.
 */
package com.veltavo.stopwatch;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.res.ResourcesCompat;

import com.veltavo.stopwatch.activity.TimerView;
import com.veltavo.stopwatch.ui.RadialArcView;

import java.util.HashMap;
import java.util.Iterator;

import app.database.StopwatchDatabase;
import settings.AppSettings;
import theme.ColorScheme;

public class FloatingTimerService extends Service {

    /**
     * Set on each onStartCommand; onDestroy uses it to detach the overlay views and the trash
     * zone.
     */
    WindowManager windowManager;
    /**
     * Timer ID to the overlay view added for it; onStartCommand checks the timers map, not this
     * one, before adding, and onDestroy removes each value from the window manager.
     */
    final HashMap floatingViews = new HashMap();
    /**
     * Timer ID to the last loaded TimerState; onStartCommand treats an existing key as already
     * shown and skips making a second window, and toggleTimer replaces the entry with a freshly
     * loaded state.
     */
    final HashMap timers = new HashMap();
    Handler handler = null;
    StopwatchDatabase timerDatabase = null;
    /**
     * One shared drop target: each new floating timer removes and recreates it, so at most one
     * trash view is added at a time.
     */
    View trashZone;
    private WindowManager.LayoutParams trashParams;
    ColorScheme theme = null;
    /**
     * Grid cursor for the next overlay: nextX and nextY are its top-left pixel position, and
     * rowHeight is the tallest view placed in the current row; the first window appears 200 px
     * below the top.
     */
    private int nextX = 0;
    private int nextY = 200;
    private int rowHeight = 0;

    /**
     * Hands the timer, database and new running flag to a freshly started TimerStartThread, so
     * that work runs off the calling thread.
     */
    public static void startCountingThread(FloatingTimerService self, TimerState timer, StopwatchDatabase timerDatabase, boolean start) {
        TimerStartThread update = new TimerStartThread(self, timer, timerDatabase, start);
        update.start();
    }

    /**
     * The "id" extra lets listeners match the broadcast to their own timer; broadcastStopped sends
     * the same extra under the STOP action.
     */
    public static void broadcastStarted(FloatingTimerService self, TimerState timer) {
        Intent intent = new Intent("com.veltavo.stopwatch.START_TIMER_FLOAT");
        intent.putExtra("id", timer.getTimerId());
        self.sendBroadcast(intent);
        Log.i("FloatingTimerService", "sent started ID " + timer.getTimerId());
    }

    public static void broadcastStopped(FloatingTimerService self, TimerState timer) {
        Intent intent = new Intent("com.veltavo.stopwatch.STOP_TIMER_FLOAT");
        intent.putExtra("id", timer.getTimerId());
        self.sendBroadcast(intent);
        Log.i("FloatingTimerService", "sent stopped ID " + timer.getTimerId());
    }

    /**
     * Styles one inflated floating_timer layout from the current settings; the colour scheme is
     * reloaded on each call, so a new window picks up scheme changes made since onCreate.
     */
    public final void bindTimerViews(View v) {
        theme = ColorScheme.load(this, AppSettings.getColorScheme(this));

        TextView timerText = v.findViewById(R.id.timer_text);
        RadialArcView elapsedView = v.findViewById(R.id.elapsedView);
        elapsedView.setStyle(AppSettings.getVariant(this));
        elapsedView.setTheme(theme.accentColor, theme.secondHandColor, theme.ringColor, true, false, "Gemini".equals(theme.name));
        elapsedView.enterAmbientMode();

        // Timer font
        Typeface font = null;
        // Font index rule: values above 1 look up a family in AppSettings.FONT_FAMILIES, 1 applies
        // the digit style, and 0 keeps the layout's default typeface; if the family lookup returns
        // null the default also stays, because the iFont == 1 branch cannot match then.
        int iFont = AppSettings.getFontIndex(this);
        if (iFont > 1) {
            font = ResourcesCompat.getFont(this, AppSettings.FONT_FAMILIES[iFont]);
        }
        if (font != null) {
            timerText.setTypeface(font);
        } else if (iFont == 1) {
            timerText.setTextAppearance(this, R.style.digit);
        }
        // Text colour is set after the typeface step because setTextAppearance can itself change
        // the text colour.
        timerText.setTextColor(theme.textColor);
    }

    // Starts or stops the timer, then updates alarms and notifies listeners
    public final void toggleTimer(long now, long timerId, FloatingTimerService self) {
        // The timer is reloaded from the database rather than taken from the timers map, and the
        // fresh copy replaces the cached one so later lookups see the toggled state.
        TimerState timer = TimerState.load(timerDatabase, timerId);
        timers.put(timer.getTimerId(), timer);
        // countUp is read before toggle. A count-up start only broadcasts. A count-down start also
        // posts the notification and schedules the alarm. Any stop falls through to cancel the
        // alarm, refresh the notification and broadcast the stop.
        boolean countsUp = timer.countUp;
        boolean started = timer.toggle(now);
        startCountingThread(self, timer, timerDatabase, started);
        if (countsUp) {
            Log.i("FloatingTimerService", "Start/stop Timer " + timer.getTimerId() + " count up - " + started);
            if (started) {
                broadcastStarted(self, timer);
                return;
            }
        } else {
            Log.i("FloatingTimerService", "Timer " + timer.getTimerId() + " count down - " + started);
            if (started) {
                TimerView.updateNotification(self, timer);
                TimerView.scheduleAlarm(self, timer);
                broadcastStarted(self, timer);
                return;
            }
        }
        TimerView.cancelAlarmAndNotify(self, timer);
        TimerView.updateNotification(self, timer);
        broadcastStopped(self, timer);
    }

    /**
     * Overlay windows never take input focus, so keys and the keyboard keep going to the app
     * underneath.
     */
    private static final int DEFAULT_FLAGS = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

    /**
     * Posted 100 ms after creation and removed in onDestroy, so a still-pending run is dropped
     * when the service stops.
     */
    private Runnable startRunnable = new FloatingTimerRunnable(this, 0);

    /**
     * One receiver class serves three roles, chosen by the integer passed with this; timerReceiver
     * is registered for five timer actions, deleteReceiver for the delete action and
     * uiChangedReceiver for UI_CHANGED.
     */
    private BroadcastReceiver timerReceiver = new StopwatchReceiver(this, 0);

    private BroadcastReceiver deleteReceiver = new StopwatchReceiver(this, 1);

    private BroadcastReceiver uiChangedReceiver = new StopwatchReceiver(this, 2);


    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        // Create Notification Channel
        CharSequence name = getString(R.string.float_service_title);
        int importance = NotificationManager.IMPORTANCE_LOW;
        // The channel has to exist before onStartCommand posts the foreground notification on it;
        // IMPORTANCE_LOW shows it without sound.
        NotificationChannel channel = new NotificationChannel("floating_timer_channel", name, importance);
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }

        // Every receiver is registered as not exported, so only broadcasts from this app reach it;
        // each is unregistered in onDestroy.
        registerReceiver(timerReceiver, new IntentFilter(
                "com.veltavo.stopwatch.STOP_TIMER"), android.content.Context.RECEIVER_NOT_EXPORTED);
        registerReceiver(timerReceiver, new IntentFilter(
                "com.veltavo.stopwatch.STOP_TIMER_UI"), android.content.Context.RECEIVER_NOT_EXPORTED);
        registerReceiver(timerReceiver, new IntentFilter(
                "com.veltavo.stopwatch.START_TIMER_UI"), android.content.Context.RECEIVER_NOT_EXPORTED);
        registerReceiver(timerReceiver, new IntentFilter(
                "com.veltavo.stopwatch.RESET_TIMER_UI"), android.content.Context.RECEIVER_NOT_EXPORTED);
        registerReceiver(timerReceiver, new IntentFilter(
                "com.veltavo.stopwatch.ADJUST_TIMER_UI"), android.content.Context.RECEIVER_NOT_EXPORTED);
        registerReceiver(deleteReceiver, new IntentFilter(
                "com.veltavo.stopwatch.DELETE_TIMER_UI"), android.content.Context.RECEIVER_NOT_EXPORTED);
        registerReceiver(uiChangedReceiver, new IntentFilter(
                "com.veltavo.stopwatch.UI_CHANGED"), android.content.Context.RECEIVER_NOT_EXPORTED);

        handler = new Handler();
        // The 100 ms delay defers the runnable until after onCreate has returned.
        handler.postDelayed(startRunnable, 100);

        theme = ColorScheme.load(this, AppSettings.getColorScheme(this));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(startRunnable);

        // Each overlay and then the trash zone are detached from the window manager before both
        // maps are cleared.
        Iterator iter = floatingViews.values().iterator();
        while (iter.hasNext()) {
            View view = (View) iter.next();
            windowManager.removeView(view);
        }

        if (trashZone != null) {
            windowManager.removeView(trashZone);
        }
        floatingViews.clear();
        timers.clear();

        // One unregister call per receiver is enough: timerReceiver was registered five times, and
        // unregisterReceiver drops all of its filters at once.
        unregisterReceiver(timerReceiver);
        unregisterReceiver(deleteReceiver);
        unregisterReceiver(uiChangedReceiver);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {

        // foreground notification for the service
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "floating_timer_channel");
        builder.setContentTitle(getString(R.string.float_service_title));
        builder.setContentText(getString(R.string.float_service_text));
        builder.setSmallIcon(R.drawable.ic_float);
        builder.setOngoing(true);
        // startForeground runs on every start command, before any timer handling, so the service
        // is promoted even when the intent carries no timer ID.
        startForeground(101, builder.build());

        // 0 means no timer. It is the value kept when the extra is missing or the intent is null,
        // which happens when the system recreates this sticky service.
        int timerId = 0;
        if (intent != null && intent.hasExtra("TIMER_ID")) {
            timerId = intent.getIntExtra("TIMER_ID", 0);
        }

        timerDatabase = StopwatchDatabase.getInstance(this);
        this.windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        if (timerId != 0) {
            final TimerState timer = TimerState.load(timerDatabase, timerId);
            Log.i("FloatingTimerService", "onStartCommand ID " + timerId);
            if (timer != null) {
                // Only one overlay per timer: a second start command for a timer already shown
                // just logs and adds nothing.
                if (timers.containsKey(timer.getTimerId())) {
                    Log.i("FloatingTimerService",
                            "createFloatingTimer already in list ID " + timer.getTimerId());
                } else {

                    // Inflate floating timer view
                    final View layout = LayoutInflater.from(this).inflate(R.layout.floating_timer, null);

                    // Bind views
                    bindTimerViews(layout);

                    WindowManager.LayoutParams params;

                    // The overlay window is a fixed 100 dp square, so 200 px at a density of 2.0;
                    // the measured view size below is used only for grid stepping, not for the
                    // window size.
                    int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                            getResources().getDisplayMetrics());

                    // Get Screen Dimensions
                    WindowManager windowManager1 = (WindowManager) getSystemService(WINDOW_SERVICE);
                    android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
                    windowManager1.getDefaultDisplay().getMetrics(metrics);
                    int screenWidth = metrics.widthPixels;
                    int screenHeight = metrics.heightPixels;

                    // Measure the view to find its actual width and height
                    // We use UNSPECIFIED to get the "wrap_content" size
                    layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    int viewWidth = layout.getMeasuredWidth();
                    int viewHeight = layout.getMeasuredHeight();

                    // Basic Grid Logic: If next widget goes off-screen to the right, move down
                    if (nextX + viewWidth > screenWidth) {
                        nextX = 0;
                        nextY += rowHeight;
                        rowHeight = 0;
                    }

                    // If we run out of vertical space, reset to top
                    if (nextY + viewHeight > screenHeight) {
                        nextY = 0;
                        nextX = 0;
                    }

                    // Update rowHeight if this widget is taller than others in the same row
                    if (viewHeight > rowHeight) {
                        rowHeight = viewHeight;
                    }

                    // View position flags
                    params = new WindowManager.LayoutParams(size, size,
                            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                            DEFAULT_FLAGS, PixelFormat.TRANSLUCENT);
                    params.gravity = Gravity.TOP | Gravity.START;
                    params.x = nextX;
                    params.y = nextY;
                    // Advancing by the measured width rather than the 100 dp window size makes the
                    // spacing follow the layout's wrap-content width.
                    nextX += viewWidth;

                    // Dismiss Trash Zone params and view
                    if (trashZone != null) {
                        windowManager1.removeView(trashZone);
                    }
                    // Recreated hidden, at half the overlay size (50 dp), centred horizontally 40
                    // px below the top edge.
                    trashZone = LayoutInflater.from(this).inflate(R.layout.trash_zone, null);

                    trashParams = new WindowManager.LayoutParams(size / 2, size / 2,
                            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            PixelFormat.TRANSLUCENT);
                    trashParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    trashParams.y = 40;
                    trashZone.setVisibility(View.GONE);
                    windowManager1.addView(trashZone, trashParams);

                    layout.setHapticFeedbackEnabled(true);
                    // Touch handling for the floating view
                    layout.setOnTouchListener(new FloatingTouchListener(this, params, windowManager1, layout, timer));

                    windowManager1.addView(layout, params);
                    // Both maps are filled only after addView, under the same timer ID checked
                    // above.
                    floatingViews.put(timer.getTimerId(), layout);
                    timers.put(timer.getTimerId(), timer);
                }
            } else {
                Log.i("FloatingTimerService", "NULL TIMER - onStartCommand ID " + timerId);
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand again with a null intent, which the checks above treat as no timer.
        return START_STICKY;
    }
}
