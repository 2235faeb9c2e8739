/*
 * Runs one countdown end to end through the UI. The countdown dialog is opened from the main
 * screen, its minutes wheel dragged by one item, and the new timer saved and started from its row.
 * The test then checks the alarm scheduled for CountDownFinished, delivers that alarm by hand once
 * the shadow clock has passed the end, and runs TimerService with the TIMER_EXPIRED intent. Last,
 * it opens the fullscreen alarm screen, whose stop button ends the vibration and the activity.
 * StopwatchJobTest.settle follows each step that hands work off, so later reads see its results.
 */
package com.veltavo.stopwatch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltavo.stopwatch.CountDownFinished;
import com.veltavo.stopwatch.R;
import com.veltavo.stopwatch.TimerService;
import com.veltavo.stopwatch.TimerState;

import app.database.StopwatchDatabase;
import app.database.TestDatabase;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/** A countdown set in the dialog, started, and its alarm when it ends. */
@RunWith(RobolectricTestRunner.class)
public class CountdownJobTest {
    private Application app;
    private StopwatchDatabase db;

    @Before
    public void setUp() {
        TestDatabase.reset();
        app = RuntimeEnvironment.getApplication();
        db = StopwatchDatabase.getInstance(app);
    }

    @Test
    public void countdownRunsAndSoundsTheAlarm() throws InterruptedException {
        StopWatchActivity activity = Robolectric.buildActivity(StandardStopWatchActivity.class).setup().get();
        // Lets the activity's startup work finish before the countdown button is clicked.
        StopwatchJobTest.settle();
        activity.findViewById(R.id.countDown).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // drag the minutes wheel up by one item (76 dp)
        ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // These asserts pin the dialog layout the touch path below relies on: a full-width root
        // that draws.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, layout.getChildAt(0).getLayoutParams().width);
        assertFalse(layout.getChildAt(0).willNotDraw());
        // The minutes wheel is taken as the second child of the first child of the layout's first
        // child.
        View minutes = ((ViewGroup) ((ViewGroup) layout.getChildAt(0)).getChildAt(0)).getChildAt(1);
        long now = SystemClock.uptimeMillis();
        // The finger goes down at y 150 and moves through 130 and 100 to 74, a drag of 150 − 74 =
        // 76 upward, the one-item move the comment above names.
        minutes.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 150, 0));
        for (int y : new int[] {130, 100, 74}) {
            minutes.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 20, y, 0));
        }
        minutes.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 20, 74, 0));
        // A second of looper time lets the wheel's scroll finish before the layout's second child
        // is clicked to create the timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        layout.getChildAt(1).performClick();
        StopwatchJobTest.settle();

        // One item on the minutes wheel gives a 60000 ms countdown, saved under the name
        // "Countdown" as the first row of the current fragment.
        TimerView row = (TimerView) StopWatchActivity.currentFragment(activity).timers.get(0);
        int id = row.timer.getTimerId();
        assertEquals("Countdown", TimerState.load(db, id).getName());
        assertEquals(60000, TimerState.load(db, id).getDuration());
        row.rootView.findViewById(R.id.start).performClick();
        StopwatchJobTest.settle();
        assertTrue(TimerState.load(db, id).active);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(CountDownFinished.class.getName(), fired.getComponent().getClassName());
        // The trigger time is compared with wall-clock now + 60000, allowing 1000 ms either way.
        assertEquals(System.currentTimeMillis() + 60000, alarm.triggerAtTime, 1000);

        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        // The shadow alarm manager does not fire the alarm, so the receiver is called directly
        // with the saved intent after 61 s.
        new CountDownFinished().onReceive(app, fired);
        Intent expired = shadowOf(app).getNextStartedService();
        // The receiver may start more than one service, so started intents are skipped until the
        // TIMER_EXPIRED one is found.
        while (!"com.veltavo.stopwatch.TIMER_EXPIRED".equals(expired.getAction())) {
            expired = shadowOf(app).getNextStartedService();
        }
        TimerService service = Robolectric.buildService(TimerService.class, expired).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Countdown Finished", notification.extras.getString(Notification.EXTRA_TEXT));
        assertFalse(TimerState.load(db, id).active);

        // The alarm screen is built from the intent the service started, so it gets the timer's
        // extras and shows its name.
        Intent screen = shadowOf(service).getNextStartedActivity();
        FullscreenAlarmActivity alarmScreen = Robolectric.buildActivity(FullscreenAlarmActivity.class, screen).setup().get();
        assertEquals("Countdown", ((TextView) alarmScreen.findViewById(R.id.timer_name)).getText().toString());
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // The device vibrates while the alarm screen is up, and stop must end that and finish the
        // activity.
        assertTrue(shadowOf(vibrator).isVibrating());
        alarmScreen.findViewById(R.id.stop_button).performClick();
        assertFalse(shadowOf(vibrator).isVibrating());
        assertTrue(alarmScreen.isFinishing());
    }
}
