/*
 * Builds and drives the on-screen view for one TimerState. initViews, run from the constructor,
 * inflates the layout, binds digit switchers, arcs, buttons and saved laps, and only then marks
 * the view ready. updateDisplay is then called repeatedly to push the timer's current time into
 * the digits, arcs and lap row, while button listeners lead into onSplitClicked, reset and
 * checkCountdown/onTick. Static helpers schedule and cancel the countdown alarm and clear or
 * refresh notifications, keyed by the timer id, so they can run without a view.
 */
package com.veltavo.stopwatch.activity;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.veltavo.stopwatch.CountDownFinished;
import com.veltavo.stopwatch.Lap;
import com.veltavo.stopwatch.R;
import com.veltavo.stopwatch.TimerService;
import com.veltavo.stopwatch.TimerState;
import com.veltavo.stopwatch.UpdateTimerService;
import com.veltavo.stopwatch.ui.ArcView;

import app.database.StopwatchDatabase;
import app.database.TimerDao;
import display.DigitSwitcher;
import theme.ColorScheme;

import java.util.ArrayList;

/**
 * View and controls for a single timer.
 */
public final class TimerView {

    /**
     * This instance is reused by every updateDisplay call, so its change check skips rebuilding
     * digit strings that have not changed since the last frame.
     */
    private final ElapsedTime currentTime = new ElapsedTime();
    private final ElapsedTime lapTime = new ElapsedTime();

    /**
     * The field ending in 1 receives the tens digit and the one ending in 2 the ones digit.
     */
    private DigitSwitcher hours1Switcher;
    private DigitSwitcher hours2Switcher;
    private DigitSwitcher minutes1Switcher;
    private DigitSwitcher minutes2Switcher;
    private DigitSwitcher seconds1Switcher;
    private DigitSwitcher seconds2Switcher;
    /**
     * The hundredths switchers are created only when hundredthsVisible is set and are touched only
     * under the same flag.
     */
    private DigitSwitcher hundredths1Switcher;
    private DigitSwitcher hundredths2Switcher;

    private LinearLayout splitsLayout;
    private LinearLayout controlsLayout;
    private LinearLayout labelsLayout;
    private LinearLayout hoursLayout;
    private LinearLayout minutesLayout;
    private RelativeLayout secondsLayout;
    private LinearLayout hundredthsLayout;

    TimerState timer;
    Context context;
    BaseTimerListFragment listener;
    View rootView;
    private View currentLapView;
    private TextView lapNameView;
    private TextView lapTimeView;
    private TextView totalTimeView;
    private ArcView elapsedArc;
    private ArcView secondsArc;

    ColorScheme theme;

    private Button startButton;
    private Button splitButton;

    /**
     * Applied in initViews as the height of every digit group layout.
     */
    protected int digitHeight;
    private boolean hundredthsVisible;
    protected Typeface typeface;
    protected int fontStyle;
    protected final StopwatchDatabase database;
    protected float textSize;


    private Animation pushUpIn;
    private Animation pushUpOut;
    private Animation pushDownIn;
    private Animation pushDownOut;

    private String lapLabel = "Lap";

    /**
     * Set at the end of initViews; until then updateDisplay returns at once.
     */
    boolean viewsInitialized;
    private boolean lapEnabled;
    private boolean currentLapVisible;


    private TextView timerNameView;

    /**
     * When set, controls and labels are hidden and updateDisplay skips the lap and total text.
     */
    private boolean collapsed;

    private ImageView timerIcon;
    /**
     * Keeps the labels hidden even when the view is expanded.
     */
    boolean hideLabels;

    /**
     * initViews reads theme, typeface, flags and the timer, so every field has to be assigned
     * before it runs at the end.
     */
    public TimerView(final TimerState timer, final FragmentActivity context,
                     final StopwatchDatabase db, final float textSize,
                     final int digitHeight, final boolean hundredthsVisible, boolean lapEnabled,
                     final boolean currentLapVisible, boolean hideLabels,
                     final boolean collapsed, final int fontStyle,
                     final Typeface typeface, final ColorScheme theme,
                     final BaseTimerListFragment listener, final String lapLabel) {
        this.lapLabel = lapLabel;
        this.listener = listener;
        this.typeface = typeface;
        this.fontStyle = fontStyle;
        this.theme = theme;
        this.collapsed = collapsed;
        this.hideLabels = hideLabels;
        this.lapEnabled = lapEnabled;
        this.hundredthsVisible = hundredthsVisible;
        this.currentLapVisible = currentLapVisible;
        this.textSize = textSize;
        this.database = db;
        this.digitHeight = digitHeight;
        this.timer = timer;
        this.context = context;
        initViews();
    }

    /**
     * Builds a PendingIntent with the timer id as request code and the same CountDownFinished
     * target that scheduleAlarm uses, so the match ignores extras and cancels that alarm. It then
     * broadcasts the stop-update action carrying the timer id.
     */
    public static final void cancelAlarmAndNotify(Context context, TimerState timer) {
        final AlarmManager am = (AlarmManager) context
              .getSystemService(Context.ALARM_SERVICE);
        final PendingIntent broadcast = PendingIntent
              .getBroadcast(context, timer.getTimerId(),
                    new Intent(context, CountDownFinished.class),
                    PendingIntent.FLAG_IMMUTABLE);
        am.cancel(broadcast);
        final Intent intent = new Intent("com.veltavo.stopwatch.STOP_UPDATE_NOTIFICATION");
        intent.putExtra("com.veltavo.stopwatch.TIMER_ID", timer.getTimerId());
        context.sendBroadcast(intent);
    }

    /**
     * Clears two notification ids per timer: the id itself and the id plus 100000, so timer 7
     * clears 7 and 100007.
     */
    public static void cancelNotifications(final Context context, final TimerState timer) {
        final NotificationManager nm = (NotificationManager) context
              .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(timer.getTimerId());
        nm.cancel(timer.getTimerId() + 100000);
    }

    public static final void sendStopNotificationBroadcast(final Context context, final TimerState timer) {
        final Intent intent = new Intent("com.veltavo.stopwatch.STOP_UPDATE_NOTIFICATION");
        intent.putExtra("com.veltavo.stopwatch.TIMER_ID", timer.getTimerId());
        context.sendBroadcast(intent);
    }


    /**
     * Also rebinds lapNameView, lapTimeView and totalTimeView, which updateDisplay writes to.
     * initViews calls this before setting viewsInitialized, so those fields are set before any
     * display update. The row is filled even while hidden.
     */
    private void updateCurrentLapView() {
        currentLapView.setVisibility(
              (currentLapVisible && timer.countUp) ? View.VISIBLE : View.GONE);

        // Fresh ElapsedTime objects are used here because formatWithTenths needs only the tenths,
        // not cached digit strings.
        ElapsedTime lap = new ElapsedTime();
        lap.setTime(timer.getLapTime(), true);
        ElapsedTime total = new ElapsedTime();
        total.setTime(timer.getCurrentTime(), true);
        currentLapView.findViewById(R.id.lapBack).setBackgroundColor(theme.lapBackground);
        lapNameView = currentLapView.findViewById(R.id.lap);
        lapNameView.setText(R.string.lap);
        lapNameView.setTextColor(theme.textColor);

        lapTimeView = currentLapView.findViewById(R.id.lapTime);
        lapTimeView.setText(lap.formatWithTenths());
        lapTimeView.setTextColor(theme.textColor);

        totalTimeView = currentLapView.findViewById(R.id.totalTime);
        totalTimeView.setText(total.formatWithTenths());
        totalTimeView.setTextColor(theme.textColor);

        if (typeface != null) {
            lapTimeView.setTypeface(typeface);
            lapNameView.setTypeface(typeface);
            totalTimeView.setTypeface(typeface);
        }
    }


    /**
     * Uses toString, so a saved lap shows two hundredths digits while the current-lap row shows
     * tenths; 65,430 ms reads 0:01:05.43.
     */
    final void fillSplitView(final Lap lap, final View view) {
        ElapsedTime lapTimeElapsed = new ElapsedTime();
        lapTimeElapsed.setTime(lap.getSplitTime(), true);
        ElapsedTime totalElapsed = new ElapsedTime();
        totalElapsed.setTime(lap.getTotalTime(), true);

        TextView lapText = view.findViewById(R.id.lap);
        lapText.setText(lap.getLabel());
        lapText.setTextColor(theme.textColor);
        TextView lapTime = view.findViewById(R.id.lapTime);
        lapTime.setText(lapTimeElapsed.toString());
        lapTime.setTextColor(theme.textColor);
        TextView totalTime = view.findViewById(R.id.totalTime);
        totalTime.setText(totalElapsed.toString());
        totalTime.setTextColor(theme.textColor);
        if (typeface != null) {
            lapTime.setTypeface(typeface);
            lapText.setTypeface(typeface);
            totalTime.setTypeface(typeface);
        }
    }

    /**
     * The alarm's PendingIntent carries the timer id as an extra, and FLAG_UPDATE_CURRENT
     * refreshes any existing one with the same id and target.
     */
    public static final void scheduleAlarm(final Context context, final TimerState timer) {
        Intent alarmIntent = new Intent(context, CountDownFinished.class);
        alarmIntent.putExtra("finishedId", timer.getTimerId());
        PendingIntent pendingIntent = PendingIntent
              .getBroadcast(context, timer.getTimerId(), alarmIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context
              .getSystemService(Context.ALARM_SERVICE);

        final PendingIntent showBackground =
              PendingIntent.getActivity(context, 0,
                    new Intent(context, StandardStopWatchActivity.class),
                    PendingIntent.FLAG_IMMUTABLE);
        // Converts the end time on the elapsedRealtime clock to wall-clock time by adding the
        // remaining interval to currentTimeMillis. Example: end 500,000 and now 440,000 give a
        // 60,000 ms interval, so the alarm fires one minute from now. An end already passed sets
        // no alarm.
        long interval = timer.getEndTime() - SystemClock.elapsedRealtime();
        final long finishTime = System.currentTimeMillis() + interval;
        if (finishTime > System.currentTimeMillis()) {
            am.setAlarmClock(new AlarmManager.AlarmClockInfo(finishTime, showBackground), pendingIntent);
        }
    }

    /**
     * The "timeIcon" preference defaults to true. A running timer starts the foreground update
     * service for its id, and any other case clears the timer's notifications and broadcasts the
     * stop action.
     */
    public static final void updateNotification(final Context context, final TimerState timer) {
        if (timer.active && context.getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS)
              .getBoolean("timeIcon", true)) {
            context.startForegroundService(new Intent(context, UpdateTimerService.class)
                  .setAction("com.veltavo.stopwatch.UPDATE_NOTIFICATION")
                  .putExtra("com.veltavo.stopwatch.TIMER_ID", timer.getTimerId()));
        } else {
            cancelNotifications(context, timer);
            sendStopNotificationBroadcast(context, timer);
        }
    }

    public final void updateNameLabel() {
        timerNameView.setText(timer.getName());
    }

    /**
     * Inserting at index 0 puts the newest lap at the top. The long-click listener receives the
     * lap and its row so the row can be edited later.
     */
    protected final void addSplit(Lap lap, boolean showAnimation) {
        final View view = View.inflate(context, R.layout.split, null);
        view.findViewById(R.id.lapBack).setBackgroundColor(theme.lapBackground);
        fillSplitView(lap, view);
        splitsLayout.addView(view, 0);
        splitsLayout.invalidate();
        if (showAnimation) {
            final Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_down_in);
            view.setAnimation(animation);
        }
        view.setOnLongClickListener(new LapLongClickListener(this, lap, view));
    }

    /**
     * Does the same as cancelAlarmAndNotify, but with this view's context and timer.
     */
    public final void cancelAlarm() {
        final AlarmManager am = (AlarmManager) context
              .getSystemService(Context.ALARM_SERVICE);
        final PendingIntent broadcast = PendingIntent
              .getBroadcast(context, timer.getTimerId(),
                    new Intent(context, CountDownFinished.class),
                    PendingIntent.FLAG_IMMUTABLE);
        am.cancel(broadcast);
        final Intent intent = new Intent("com.veltavo.stopwatch.STOP_UPDATE_NOTIFICATION");
        intent.putExtra("com.veltavo.stopwatch.TIMER_ID", timer.getTimerId());
        context.sendBroadcast(intent);
    }

    public final void cancelNotification() {
        cancelNotifications(context, timer);
    }

    /**
     * When deleting, the laps are removed before the timer row. The view is hidden in either case.
     */
    public final void stopTimer(boolean delete) {
        cancelAlarm();
        cancelNotification();
        if (delete) {
            Lap.deleteForTimer(timer, database);
            final TimerDao dao = new TimerDao(database);
            dao.delete(timer);
        }
        rootView.setVisibility(View.GONE);
    }

    /**
     * Returns whether the timer is still active, or true before the views exist, so the caller can
     * decide whether to keep refreshing.
     */
    protected final boolean updateDisplay(boolean forceUpdate) {
        if (!viewsInitialized) {
            // views are not set up yet
            return true;
        }
        // The flags are captured before getCurrentTime. If that call leaves the timer inactive, or
        // turns a countdown into counting up, the new state is saved and the buttons and lap row
        // are redrawn.
        final boolean wasActive = timer.active;
        final boolean wasCountUp = timer.countUp;
        final long elapsed = timer.getCurrentTime();
        if ((wasActive && !timer.active) || (!wasCountUp && timer.countUp)) {
            timer.save(database);
            updateButtons();
            updateCurrentLapView();
        }
        // Passes hundredthsVisible so the hundredths strings are computed only when they are
        // shown.
        currentTime.setTime(elapsed, hundredthsVisible);
        final boolean countUp = timer.countUp;
        hours1Switcher.setDigit(currentTime.hoursTens, countUp, forceUpdate);
        hours2Switcher.setDigit(currentTime.hoursOnes, countUp, forceUpdate);
        minutes1Switcher.setDigit(currentTime.minutesTens, countUp, forceUpdate);
        minutes2Switcher.setDigit(currentTime.minutesOnes, countUp, forceUpdate);
        seconds1Switcher.setDigit(currentTime.secondsTens, countUp, forceUpdate);
        seconds2Switcher.setDigit(currentTime.secondsOnes, countUp, forceUpdate);
        if (hundredthsVisible) {
            hundredths1Switcher.setDigit(currentTime.hundredthsTens, countUp, forceUpdate);
            hundredths2Switcher.setDigit(currentTime.hundredthsOnes, countUp, forceUpdate);
        }

        // Maps seconds onto degrees, so 15 s gives a 90 degree sweep.
        secondsArc.setSweep((int) ((currentTime.seconds / 60d) * 360));
        if (countUp) {
            elapsedArc.setSweep(360);
        } else {
            // The duration check avoids dividing by zero. Example: 30,000 ms of a 120,000 ms
            // countdown gives 90 degrees. A count-up timer shows a full circle instead.
            if (timer.getDuration() > 0) {
                elapsedArc.setSweep((int) ((float) elapsed / (float) timer.getDuration() * 360f));
            }
        }
        if (!collapsed) {
            // The lap value is set without hundredths because formatWithTenths reads only the
            // tenths.
            lapTime.setTime(timer.getLapTime(), false);
            lapTimeView.setText(lapTime.formatWithTenths());
            totalTimeView.setText(currentTime.formatWithTenths());
        }
        return timer.active;
    }

    /**
     * Only a real change of state touches the layouts and asks the listener to refresh the row.
     */
    public final void setCollapsed(boolean collapse) {
        if (collapse && !collapsed) {
            collapsed = true;
            controlsLayout.setVisibility(View.GONE);
            labelsLayout.setVisibility(View.GONE);

            secondsArc.setSelected(false);
        } else if (!collapse && collapsed) {
            collapsed = false;
            controlsLayout.setVisibility(View.VISIBLE);
            if (!hideLabels) labelsLayout.setVisibility(View.VISIBLE);
            secondsArc.setSelected(true);
        } else {
            // already in the requested state, so we don't need to do anything
            return;
        }

        listener.refreshTimerRow(this);
    }


    /**
     * Checks the modes in a fixed order, so a timer that both continues after its end and
     * auto-restarts shows the continue icon. Resource 0 clears the image.
     */
    protected final void updateIcon() {
        if (timer.isContinueAfterEnd()) {
            timerIcon.setImageResource(R.drawable.countdown_then_up);
        } else if (timer.isAutoRestart()) {
            timerIcon.setImageResource(R.drawable.loop_countdown);
        } else if (timer.isStartNext()) {
            timerIcon.setImageResource(R.drawable.chain);
        } else {
            timerIcon.setImageResource(0);
        }
    }


    /**
     * Order matters here. The layouts must be found before they are sized, and the animations must
     * be loaded before createDigitSwitcher passes them on. The saved laps and buttons are bound
     * before the collapsed state is applied, and viewsInitialized is set last so updateDisplay
     * ignores a half-built view.
     */
    public final void initViews() {
        rootView = View.inflate(context, R.layout.timer, null);
        timerNameView = rootView.findViewById(R.id.timerName);
        timerNameView.setText(timer.getName());
        if (typeface != null) timerNameView.setTypeface(typeface);

        splitsLayout = rootView.findViewById(R.id.splits);

        currentLapView = View.inflate(context, R.layout.split, null);
        final LinearLayout currentLayout = rootView.findViewById(R.id.currentLap);
        currentLayout.addView(currentLapView);

        controlsLayout = rootView.findViewById(R.id.controls);
        labelsLayout = rootView.findViewById(R.id.labels);

        hoursLayout = rootView.findViewById(R.id.hours);
        minutesLayout = rootView.findViewById(R.id.minutes);
        secondsLayout = rootView.findViewById(R.id.seconds);
        secondsArc = rootView.findViewById(R.id.secondsView);
        hundredthsLayout = rootView.findViewById(R.id.hundredthView);
        elapsedArc = rootView.findViewById(R.id.elapsedView);
        elapsedArc.setSelected(false);

        hoursLayout.getLayoutParams().height = digitHeight;
        minutesLayout.getLayoutParams().height = digitHeight;
        secondsLayout.getLayoutParams().height = digitHeight;
        hundredthsLayout.getLayoutParams().height = digitHeight;

        // Hides both the hundredths digits and their label, and their switchers are never created.
        if (!hundredthsVisible) {
            hundredthsLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.hundredthLabel).setVisibility(View.GONE);
        }

        // Load animations for transitioning between numbers
        pushUpIn = AnimationUtils.loadAnimation(context, R.anim.push_up_in);
        pushUpOut = AnimationUtils.loadAnimation(context, R.anim.push_up_out);
        pushDownIn = AnimationUtils.loadAnimation(context, R.anim.push_down_in);
        pushDownOut = AnimationUtils.loadAnimation(context, R.anim.push_down_out);

        startButton = rootView.findViewById(R.id.start);
        startButton.setGravity(Gravity.CENTER);
        // Both buttons share one listener class: code 0 marks the start button and 1 the split
        // button.
        startButton.setOnClickListener(new ButtonClickListener(this, 0));

        splitButton = rootView.findViewById(R.id.split);
        splitButton.setGravity(Gravity.CENTER);
        splitButton.setOnClickListener(new ButtonClickListener(this, 1));

        if (typeface != null) {
            startButton.setTypeface(typeface);
            splitButton.setTypeface(typeface);
        }


        timerIcon = rootView.findViewById(R.id.timerIcon);
        // The second factory builds the hundredths digits.
        DigitViewFactory factory = new DigitViewFactory(this, 0);
        DigitViewFactory millisFactory = new DigitViewFactory(this, 1);
        int digitBackground = theme.digitBackground;
        timerNameView.setTextColor(theme.textColor);

        hoursLayout.setBackgroundColor(digitBackground);
        minutesLayout.setBackgroundColor(digitBackground);
        secondsLayout.setBackgroundColor(digitBackground);
        hundredthsLayout.setBackgroundColor(digitBackground);

        // The main digits are created with the visible flag true, and the hundredths digits
        // further down with false.
        hours1Switcher = createDigitSwitcher(R.id.hours1, factory, true);
        hours2Switcher = createDigitSwitcher(R.id.hours2, factory, true);
        minutes1Switcher = createDigitSwitcher(R.id.minutes1, factory, true);
        minutes2Switcher = createDigitSwitcher(R.id.minutes2, factory, true);
        seconds1Switcher = createDigitSwitcher(R.id.seconds1, factory, true);
        seconds2Switcher = createDigitSwitcher(R.id.seconds2, factory, true);

        elapsedArc.setColors(theme.arcNormalColor, theme.arcSelectedColor);
        secondsArc.setColors(theme.arcNormalColor, theme.arcSelectedColor);

        if (hundredthsVisible) {
            hundredths1Switcher = createDigitSwitcher(R.id.hundredth1, millisFactory, false);
            hundredths2Switcher = createDigitSwitcher(R.id.hundredth2, millisFactory, false);
            styleLabel(R.id.hundredthLabel);
        }


        ((TextView) rootView.findViewById(R.id.separator1)).setTextColor(theme.separatorColor);
        ((TextView) rootView.findViewById(R.id.separator2)).setTextColor(theme.separatorColor);
        styleLabel(R.id.hoursLabel);
        styleLabel(R.id.minsLabel);
        styleLabel(R.id.secsLabel);

        startButton.setBackgroundResource(theme.buttonBackground);
        splitButton.setBackgroundResource(theme.buttonBackground);

        // Each lap is inserted at the top, so the last lap in the list ends up first on screen.
        splitsLayout.removeAllViews();
        if (timer.getLaps().size() > 0) {
            for (Lap lap : (ArrayList<Lap>) timer.getLaps()) {
                addSplit(lap, false);
            }
        }

        updateButtons();

        if (collapsed) {
            controlsLayout.setVisibility(View.GONE);
            labelsLayout.setVisibility(View.GONE);
            rootView.setBackgroundColor(theme.backgroundColor);
            secondsArc.setSelected(false);
        } else {
            controlsLayout.setVisibility(View.VISIBLE);
            if (!hideLabels) labelsLayout.setVisibility(View.VISIBLE);
            rootView.setBackgroundColor(theme.backgroundColor);
            secondsArc.setSelected(true);
        }

        // Only a running timer refreshes its notification when the view is built.
        if (timer.active) updateNotification(context, timer);
        updateCurrentLapView();
        updateIcon();
        viewsInitialized = true;
    }

    /**
     * The split button doubles as reset whenever the timer is not both running and counting up,
     * which matches the labels set in updateButtons.
     */
    protected final void onSplitClicked(Context context) {
        if (timer.active && timer.countUp) {
            long elapsed = SystemClock.elapsedRealtime();
            // The lap is stamped with elapsedRealtime, the same clock used by the timer's toggle
            // calls elsewhere.
            Lap lap = timer.addLap(database, lapLabel, elapsed);

            addSplit(lap, true);
            if (listener != null) listener.refreshTimerRow(this);
        } else {
            reset(true, context);
        }
    }

    /**
     * Asks TimerService to reset expired timers, then cancels the alarm and notification and
     * clears the lap list. With updateActivity set, the timer and database are handed to a
     * TimerBatchThread.
     */
    protected final void reset(boolean updateActivity, Context context) {
        timer.reset();
        context.startService(new Intent(context, TimerService.class)
              .setAction("com.veltavo.stopwatch.RESET_EXPIRED_TIMERS"));
        cancelAlarm();
        cancelNotification();
        updateButtons();

        splitsLayout.removeAllViews();
        splitsLayout.invalidate();
        updateCurrentLapView();
        if (listener != null) listener.refreshTimerRow(this);
        cancelNotification();
        if (updateActivity) {
            new TimerBatchThread(timer, database).start();
        }
    }

    /**
     * ViewSwitcher.setFactory adds two child views from the factory and refuses more than two, so
     * the old children are removed first to let the switcher be bound again.
     */
    protected final DigitSwitcher createDigitSwitcher(int id, DigitViewFactory factory, boolean visible) {
        TextSwitcher textSwitcher = rootView.findViewById(id);
        textSwitcher.removeAllViews();
        textSwitcher.setFactory(factory);
        return new DigitSwitcher(textSwitcher, pushUpIn, pushUpOut, pushDownIn, pushDownOut,
              visible);
    }

    protected final void styleLabel(int id) {
        TextView label = rootView.findViewById(id);
        label.setTextColor(theme.textColor);
        if (typeface != null) label.setTypeface(typeface);
    }


    /**
     * Suggestions come from the comma-separated "customNames" preference. The save listener gets
     * the raw string, the split names, the lap row and the dialog, so it can store the name and
     * update the row.
     */
    protected final void showRenameDialog(Lap lap, View view) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.lap_name);
        final String namestring = context
              .getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS)
              .getString("customNames", "");
        final String[] names = namestring.split(",");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
              android.R.layout.simple_dropdown_item_1line, names);
        AutoCompleteTextView editText = dialog.findViewById(R.id.editName);
        editText.setAdapter(adapter);
        editText.setText(lap.getLabel());
        final Button button = dialog.findViewById(R.id.saveName);
        button.setOnClickListener(
              new SaveNameClickListener(this, editText, lap, namestring, names, view, dialog));
        dialog.show();
    }

    /**
     * Toggles the timer at the given time and returns toggle's result. Both branches start a
     * TimerTickThread when updateActivity is set. When toggle reports true on a countdown, the
     * notification is cleared and the finish alarm scheduled; when it reports true while counting
     * up, the method returns at once. Any false result cancels the alarm and notification.
     */
    public final boolean checkCountdown(final long currentTime, boolean updateActivity) {
        final boolean wasCountUp = timer.countUp;
        final boolean countdownDone = timer.toggle(currentTime);
        if (wasCountUp) {
            if (updateActivity)
                new TimerTickThread(this, database, countdownDone, context).start();
            if (countdownDone) {
                return countdownDone;
            }
        } else {
            if (updateActivity)
                new TimerTickThread(this, database, countdownDone, context).start();
            Log.i("TimerView",
                  "Timer " + timer.getTimerId() + " count down - " + countdownDone);
            if (countdownDone) {
                cancelNotification();
                scheduleAlarm(context, timer);
                return countdownDone;
            }
        }
        cancelAlarm();
        cancelNotification();
        return countdownDone;
    }

    /**
     * Advances the timer to the given time and adds an automatic lap when enabled.
     */
    protected final void onTick(final long currentTime) {
        // An automatic lap is added only when checkCountdown returns false, laps are enabled and
        // the timer counts up. The buttons are refreshed in every case.
        if (!checkCountdown(currentTime, true)) {
            if (lapEnabled && timer.countUp) {
                Lap lap = timer.addLap(database, lapLabel, currentTime);
                addSplit(lap, true);
                if (listener != null) listener.refreshTimerRow(this);
            }
        }
        updateButtons();
    }

    /**
     * A running count-up timer shows Lap and Stop, a running countdown shows Reset and Stop, and a
     * stopped timer shows Reset and Start.
     */
    protected final void updateButtons() {
        if (timer.active) {
            splitButton.setText(timer.countUp ? R.string.lap : R.string.reset);
            startButton.setText(R.string.stop);
        } else {
            splitButton.setText(R.string.reset);
            startButton.setText(R.string.start);
        }
    }


}
