/*
 * Exercises the service that shows a foreground notification for a running timer. Timers are saved
 * to the test database and the service either receives an update intent carrying a timer id or has
 * showTimerNotification called on it directly. The checks cover the title text, the small icon
 * picked for the shown time, the Stop action and the content intent. They also check that the
 * StopTimer receiver stops and stores the timer, broadcasts STOP_TIMER and makes the service stop
 * itself.
 */
package com.veltavo.stopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import app.database.StopwatchDatabase;
import app.database.TestDatabase;
import app.database.TimerDao;
import notification.TimerNotifications;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/** The ongoing notification of running timers and its stop action. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTimerServiceTest {
    private Application app;
    private StopwatchDatabase db;

    /**
     * The test database is reset before each test, so lookups by timer id see only rows made in
     * that test.
     */
    @Before
    public void setUp() {
        TestDatabase.reset();
        app = RuntimeEnvironment.getApplication();
        db = StopwatchDatabase.getInstance(app);
    }

    /**
     * The insert comes first because the intent and the later loads use timer.timerId. The timer
     * is then started elapsed milliseconds in the past and saved, so the stored row is already
     * running with that much time on it.
     */
    private TimerState countUp(String name, long elapsed) {
        TimerState timer = new TimerState();
        timer.setName(name);
        timer.countUp = true;
        timer.reset();
        new TimerDao(db).insert(timer);
        timer.toggle(SystemClock.elapsedRealtime() - elapsed);
        timer.save(db);
        return timer;
    }

    /**
     * Builds the update intent for one timer and runs the service through create and a single
     * startCommand. It returns the instance so its last foreground notification can be read.
     */
    private UpdateTimerService notify(TimerState timer) {
        Intent intent = new Intent(app, UpdateTimerService.class).setAction("com.veltavo.stopwatch.UPDATE_NOTIFICATION")
                .putExtra("com.veltavo.stopwatch.TIMER_ID", timer.timerId);
        return Robolectric.buildService(UpdateTimerService.class, intent).create().startCommand(0, 1).get();
    }

    private static String title(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    @Test
    public void runningCountUpShowsTheElapsedTimeAndAStopAction() {
        TimerState timer = countUp("Run", 5 * 60000);
        Notification notification = shadowOf(notify(timer)).getLastForegroundNotification();

        // With 5 minutes elapsed, the title is "0:05" and the icon is secondsIcon(21).
        assertEquals("0:05", title(notification));
        assertEquals(TimerNotifications.secondsIcon(21), notification.getSmallIcon().getResId());
        assertEquals("Stop", notification.actions[0].title.toString());
        // The Stop action's PendingIntent must target StopTimer and carry this timer's id under
        // "id".
        Intent stop = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        assertEquals(StopTimer.class.getName(), stop.getComponent().getClassName());
        assertEquals(timer.timerId, stop.getIntExtra("id", 0));
    }

    @Test
    public void runningCountdownShowsTheTimeLeft() {
        TimerState timer = TimerServiceTest.countdown(db, "Tea", 0, 0);
        // The timer from the helper is started and saved again so the service loads it as running.
        timer.toggle(SystemClock.elapsedRealtime());
        timer.save(db);
        Notification notification = shadowOf(notify(timer)).getLastForegroundNotification();

        assertEquals("1 minute left", title(notification));
        assertEquals("Tea", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(TimerNotifications.secondsIcon(5), notification.getSmallIcon().getResId());
    }

    @Test
    public void iconAndTextFollowTheTimeRange() {
        // This service is created without a start intent; showTimerNotification is then called
        // with timers that were never saved.
        UpdateTimerService service = Robolectric.buildService(UpdateTimerService.class).create().get();
        long minute = 60000;
        // Each row holds the elapsed ms, the expected title and the expected icon. At 30 s the
        // title is "< 1 minute elapsed" and at 1 minute it is "1 minute elapsed". From 45 minutes
        // it is hours:minutes, and past 100 hours it is a fixed text with the plain stopwatch
        // icon. Along the way the icon moves from secondsIcon to minutesIcon, quartersIcon and
        // hoursIcon.
        Object[][] cases = {
                {30000L, "< 1 minute elapsed", TimerNotifications.secondsIcon(3)},
                {minute, "1 minute elapsed", TimerNotifications.secondsIcon(5)},
                {45 * minute, "0:45", TimerNotifications.minutesIcon(46)},
                {120 * minute, "2:00", TimerNotifications.quartersIcon(3)},
                {12 * 60 * minute, "12:00", TimerNotifications.hoursIcon(13)},
                {101 * 60 * minute, "over 100 hours elapsed", R.drawable.stopwatch_bw},
        };
        for (Object[] c : cases) {
            TimerState timer = new TimerState();
            // A fixed id is set by hand because these timers are never inserted.
            timer.setTimerId(1);
            timer.countUp = true;
            timer.reset();
            // Starting (Long) c[0] ms in the past gives exactly that much elapsed time at the
            // current shadow clock.
            timer.toggle(SystemClock.elapsedRealtime() - (Long) c[0]);
            service.showTimerNotification(timer);
            Notification notification = shadowOf(service).getLastForegroundNotification();
            assertEquals(c[1], title(notification));
            assertEquals(c[2], notification.getSmallIcon().getResId());
        }
    }

    @Test
    public void eachTimersNotificationOpensItsOwnGroup() {
        UpdateTimerService service = Robolectric.buildService(UpdateTimerService.class).create().get();
        for (int group = 0; group < 2; group++) {
            TimerState timer = countUp("Run", 5000);
            timer.setGroup(group);
            service.showTimerNotification(timer);
            // The notification is looked up in the NotificationManager under the timer's own id,
            // so each timer gets a separate entry.
            Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                    .getNotification(timer.timerId);
            // setGroup runs after the helper has saved the timer, so the group checked here comes
            // from the object passed to showTimerNotification.
            assertEquals(group, shadowOf(notification.contentIntent).getSavedIntent().getIntExtra("group", -1));
        }
    }

    @Test
    public void stopTimerStopsTheTimerAndTheService() {
        TimerState timer = countUp("Run", 5000);
        UpdateTimerService service = notify(timer);
        // Two more seconds on top of the 5 s the timer started with give the 7000 ms expected
        // after the stop.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));

        Intent stop = new Intent(app, StopTimer.class).putExtra("id", timer.timerId);
        new StopTimer().onReceive(app, stop);
        // Idling runs whatever the receiver queued on the main looper before the stored timer is
        // reloaded.
        shadowOf(Looper.getMainLooper()).idle();

        TimerState saved = TimerState.load(db, timer.timerId);
        assertFalse(saved.active);
        assertEquals(7000, saved.getCurrentTime());
        // Besides storing the stopped timer, the receiver must broadcast STOP_TIMER with the same
        // id, and the running service must stop itself.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.veltavo.stopwatch.STOP_TIMER".equals(i.getAction()) && i.getIntExtra("id", 0) == timer.timerId));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
