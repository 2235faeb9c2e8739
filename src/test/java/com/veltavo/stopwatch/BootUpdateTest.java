/*
 * Checks BootUpdate against a stored time difference set one hour off the current one, so every
 * saved boot-clock time must move by that hour. A countdown still running after the shift is
 * rescheduled, and the update service is started. A countdown whose end has now passed is reset
 * instead.
 */
package com.veltavo.stopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import app.database.StopwatchDatabase;
import app.database.TestDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** After a restart the saved timers move to the new clock; running countdowns are rescheduled. */
@RunWith(RobolectricTestRunner.class)
public class BootUpdateTest {
    private static final long HOUR = 3600000;
    private Application app;
    private StopwatchDatabase db;

    @Before
    public void setUp() {
        TestDatabase.reset();
        app = RuntimeEnvironment.getApplication();
        db = StopwatchDatabase.getInstance(app);
        // the clock since boot restarted an hour later than the stored time difference says
        long timeDifference = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        app.getSharedPreferences("StopWatch", 0).edit().putLong("timeDifference", timeDifference - HOUR).commit();
    }

    /**
     * Starts the one-minute countdown at now + endsIn - 60000 on the boot clock, so it ends endsIn
     * from now, and saves it.
     */
    private TimerState runningCountdown(long endsIn) {
        TimerState timer = TimerServiceTest.countdown(db, "Tea", 0, 0);
        timer.toggle(SystemClock.elapsedRealtime() + endsIn - timer.getDuration());
        timer.save(db);
        return timer;
    }

    private AlarmManager alarms() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    @Test
    public void bootShiftsTheTimesAndReschedulesRunningCountdowns() {
        TimerState timer = runningCountdown(2 * HOUR);
        new BootUpdate().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        TimerState saved = TimerState.load(db, timer.timerId);
        assertTrue(saved.active);
        // With endsIn of two hours, the end moves back one hour. The alarm then falls one hour
        // from now on the wall clock; both checks allow one second.
        assertEquals(timer.getEndTime() - HOUR, saved.getEndTime(), 1000);
        assertEquals(System.currentTimeMillis() + HOUR, shadowOf(alarms()).getNextScheduledAlarm().triggerAtTime, 1000);
        assertEquals(UpdateTimerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The stored difference is rewritten to the current wall clock less the time since boot.
        assertEquals(System.currentTimeMillis() - SystemClock.elapsedRealtime(),
                app.getSharedPreferences("StopWatch", 0).getLong("timeDifference", 0), 1000);
    }

    @Test
    public void countdownThatEndedWhileOffIsReset() {
        // Half an hour left, less the one-hour shift, puts the end half an hour in the past. The
        // timer is therefore reset to its full duration and no alarm is set.
        TimerState timer = runningCountdown(HOUR / 2);
        new BootUpdate().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        TimerState saved = TimerState.load(db, timer.timerId);
        assertFalse(saved.active);
        assertTrue(saved.isReset());
        assertEquals(timer.getDuration(), saved.getRemaining());
        assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
    }
}
