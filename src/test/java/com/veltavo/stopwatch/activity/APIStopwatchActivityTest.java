/*
 * Sends the alarm-clock SET_TIMER intent to APIStopwatchActivity and checks what it leaves behind.
 * That is a saved countdown with the requested length and the mode stored as default, a scheduled
 * alarm, the main screen started and the activity finishing. A zero length must create no timer at
 * all.
 */
package com.veltavo.stopwatch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;

import com.veltavo.stopwatch.TimerState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.StopwatchDatabase;
import app.database.TestDatabase;
import app.database.TimerDao;

import java.util.ArrayList;

/** SET_TIMER: a countdown is created and started with its alarm, then the main screen opens. */
@RunWith(RobolectricTestRunner.class)
public class APIStopwatchActivityTest {
    private Context context;

    @Before
    public void setUp() {
        TestDatabase.reset();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * EXTRA_LENGTH is in seconds, as AlarmClock defines it. setup() runs the activity through its
     * creation lifecycle, so all handling is done before this returns.
     */
    private APIStopwatchActivity setTimer(int seconds, boolean skipUi) {
        Intent intent = new Intent(AlarmClock.ACTION_SET_TIMER).setClass(context, APIStopwatchActivity.class)
                .putExtra(AlarmClock.EXTRA_LENGTH, seconds).putExtra(AlarmClock.EXTRA_SKIP_UI, skipUi);
        return Robolectric.buildActivity(APIStopwatchActivity.class, intent).setup().get();
    }

    @Test
    public void setTimerStartsACountdownWithTheDefaultModeAndOpensTheList() {
        // Storing "countdownAndRepeat" as the default is what the auto-restart assert below relies
        // on. commit writes synchronously, so the activity reads the new value.
        context.getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS).edit().putString("default", "countdownAndRepeat").commit();
        APIStopwatchActivity activity = setTimer(90, false);

        ArrayList timers = new TimerDao(StopwatchDatabase.getInstance(context)).loadTimers(0, false);
        assertEquals(1, timers.size());
        TimerState timer = (TimerState) timers.get(0);
        assertEquals("Countdown", timer.getName());
        // The 90 seconds passed in arrive as 90 * 1000 = 90_000 ms.
        assertEquals(90_000, timer.getDuration());
        assertTrue(timer.active && timer.isAutoRestart());
        // The alarm is only checked for existence here, not for its trigger time.
        assertNotNull(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        assertEquals(StandardStopWatchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lengthZeroCreatesNothing() {
        setTimer(0, true);

        // Zero seconds, even with the UI skipped, must leave no timer in the table.
        assertEquals(0, new TimerDao(StopwatchDatabase.getInstance(context)).loadTimers(0, true).size());
    }
}
