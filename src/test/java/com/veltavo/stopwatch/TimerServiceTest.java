/*
 * Feeds TimerService a TIMER_EXPIRED intent for a countdown that has just run out. It checks what
 * each end mode leaves in the database: a reset with a notification and a fullscreen alarm, a
 * restart, counting up, or starting the next timer in the group. It also times how long the
 * vibrating alarm lasts under two alarmDuration settings. countdown and expiredCountdown are
 * static so that other tests in the package can build timers with them.
 */
package com.veltavo.stopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;

import app.database.StopwatchDatabase;
import app.database.TestDatabase;
import app.database.TimerDao;

import com.veltavo.stopwatch.activity.FullscreenAlarmActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The end modes and the alarm of an expired countdown, through TimerService. */
@RunWith(RobolectricTestRunner.class)
public class TimerServiceTest {
    private Application app;
    private StopwatchDatabase db;

    @Before
    public void setUp() {
        TestDatabase.reset();
        app = RuntimeEnvironment.getApplication();
        db = StopwatchDatabase.getInstance(app);
        // Gives the shadow player info for any source: an hour-long length and no preparation
        // delay, so the alarm sound can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
    }

    /** A saved countdown of one minute, not started. */
    static TimerState countdown(StopwatchDatabase db, String name, int group, int index) {
        TimerState timer = new TimerState();
        timer.setName(name);
        timer.setGroup(group);
        timer.setPosition(index);
        timer.setDuration(60000);
        timer.reset();
        new TimerDao(db).insert(timer);
        return timer;
    }

    /** A saved countdown of one minute, started, whose end has just passed. */
    static TimerState expiredCountdown(StopwatchDatabase db, String name, int group, int index) {
        TimerState timer = countdown(db, name, group, index);
        // Started at the current boot time and saved. The main looper then idles 61 s, which also
        // moves the clock one second past the 60 s end.
        timer.toggle(SystemClock.elapsedRealtime());
        timer.save(db);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        return timer;
    }

    private TimerService expire(TimerState timer) {
        // The timer id goes under the extra key the service reads for this action, and one
        // startCommand runs the whole end handling.
        Intent intent = new Intent(app, TimerService.class).setAction("com.veltavo.stopwatch.TIMER_EXPIRED")
                .putExtra("com.android.deskclock.extra.TIMER_ID", timer.timerId);
        return Robolectric.buildService(TimerService.class, intent).create().startCommand(0, 1).get();
    }

    private boolean vibrating() {
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    @Test
    public void stopModeResetsAndRaisesTheAlarm() {
        TimerState timer = expiredCountdown(db, "Tea", 0, 0);
        TimerService service = expire(timer);

        // With no end flag set, the countdown stops and returns to its full 60000 ms. The
        // foreground notification reads "<name> Finished" and has RESET as its first action.
        TimerState saved = TimerState.load(db, timer.timerId);
        assertFalse(saved.active);
        assertTrue(saved.isReset());
        assertEquals(60000, saved.getRemaining());
        Notification alarm = shadowOf(service).getLastForegroundNotification();
        assertEquals("Tea Finished", alarm.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("RESET", alarm.actions[0].title.toString());
        // The fullscreen alarm is launched for the same timer through its ID extra.
        Intent screen = shadowOf(service).getNextStartedActivity();
        assertEquals(FullscreenAlarmActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(timer.timerId, screen.getIntExtra("ID", 0));
    }

    @Test
    public void repeatModeRestartsFromTheEndAndReschedules() {
        TimerState timer = expiredCountdown(db, "Laps", 0, 0);
        timer.setAutoRestart(true);
        timer.save(db);
        expire(timer);

        TimerState saved = TimerState.load(db, timer.timerId);
        assertTrue(saved.active);
        // The new end is one duration after the old end, counted from the old end rather than from
        // now, and one alarm is scheduled for it.
        assertEquals(timer.getEndTime() + 60000, saved.getEndTime());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void continueModeCountsUp() {
        TimerState timer = expiredCountdown(db, "Oven", 0, 0);
        timer.setContinueAfterEnd(true);
        timer.save(db);
        expire(timer);

        TimerState saved = TimerState.load(db, timer.timerId);
        assertTrue(saved.active);
        // Continue mode keeps the timer running but switches it to counting up.
        assertTrue(saved.countUp);
    }

    @Test
    public void startNextWrapsToTheFirstTimerOfTheGroupButNeverRestartsItself() {
        // First sits at position 0 and Last at 1 in group 3; Alone is the only timer in group 4.
        TimerState first = countdown(db, "First", 3, 0);
        TimerState last = expiredCountdown(db, "Last", 3, 1);
        TimerState alone = expiredCountdown(db, "Alone", 4, 0);
        for (TimerState timer : new TimerState[] {last, alone}) {
            timer.setStartNext(true);
            timer.save(db);
            expire(timer);
        }

        // Last wraps round to First, which starts. Alone would be its own next timer, so nothing
        // starts and it stays stopped.
        assertTrue(TimerState.load(db, first.timerId).active);
        assertFalse(TimerState.load(db, last.timerId).active);
        assertFalse(TimerState.load(db, alone.timerId).active);
        Intent[] reloads = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.veltavo.stopwatch.COUNTDOWN_FINISHED".equals(i.getAction())).toArray(Intent[]::new);
        // Only Last's expiry sends a COUNTDOWN_FINISHED broadcast, carrying First's id as
        // nextTimerId.
        assertEquals(1, reloads.length);
        assertEquals(first.timerId, reloads[0].getIntExtra("nextTimerId", 0));
    }

    @Test
    public void alarmEndsAfterTheAlarmDuration() {
        // With alarm2seconds, the vibration is still on at 1.9 s and off by 2.1 s.
        app.getSharedPreferences("StopWatch", 0).edit().putString("alarmDuration", "alarm2seconds").commit();
        expire(expiredCountdown(db, "Eggs", 0, 0));
        assertTrue(vibrating());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertTrue(vibrating());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(vibrating());
    }

    @Test
    public void alarmUntilCancelledEndsOnReset() {
        app.getSharedPreferences("StopWatch", 0).edit().putString("alarmDuration", "alarmUntilCanceled").commit();
        expire(expiredCountdown(db, "Eggs", 0, 0));
        // Still vibrating five minutes on, so only the reset ends it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(vibrating());

        Intent reset = new Intent(app, TimerService.class).setAction("com.veltavo.stopwatch.RESET_EXPIRED_TIMERS");
        // RESET_EXPIRED_TIMERS stops the vibration, and the service stops itself.
        TimerService service = Robolectric.buildService(TimerService.class, reset).create().startCommand(0, 2).get();
        assertFalse(vibrating());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
