/*
 * Tests the activity that shows one timer, chosen by the "timer_id" extra. saved inserts a reset
 * TimerState into the freshly cleared database and returns its id. open starts the activity for
 * that id and uses settle to run posted work and wait for the app's save threads. Each test then
 * presses a button, moves Robolectric's clock, sends a broadcast or delivers a result. It checks
 * the screen and the timer read back with TimerState.load.
 */
package com.veltavo.stopwatch.activity;

import static com.veltavo.stopwatch.activity.StopwatchJobTest.settle;
import static com.veltavo.stopwatch.activity.StopwatchJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import com.veltavo.stopwatch.R;
import com.veltavo.stopwatch.TimerState;

import app.database.StopwatchDatabase;
import app.database.TestDatabase;
import app.database.TimerDao;

/** One timer on its own screen. */
@RunWith(RobolectricTestRunner.class)
public class SingleTimerActivityTest {
    private StopwatchDatabase db;

    @Before
    public void setUp() {
        TestDatabase.reset();
        db = StopwatchDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    private int saved(String name, boolean countUp, long duration) {
        TimerState timer = new TimerState();
        timer.setName(name);
        timer.countUp = countUp;
        timer.setDuration(duration);
        // The timer is reset before insert, so the stored row holds its reset state.
        timer.reset();
        new TimerDao(db).insert(timer);
        // insert is relied on to give the object its id, which open then passes as "timer_id".
        return timer.getTimerId();
    }

    private static SingleTimerActivity open(int id) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleTimerActivity.class)
                .putExtra("timer_id", id);
        SingleTimerActivity activity = Robolectric.buildActivity(SingleTimerActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    @Test
    public void startAndStopSavesTheTime() throws InterruptedException {
        int id = saved("Tea", true, 0);
        SingleTimerActivity activity = open(id);
        assertEquals("Tea", text(activity.getWindow().getDecorView(), R.id.timerName));

        activity.findViewById(R.id.start).performClick();
        settle();
        // The clock moves 3 s between start and stop, so the saved time is about 3000 ms. The 500
        // ms margin covers the clock steps Robolectric adds for drawn frames.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        activity.findViewById(R.id.start).performClick();
        settle();

        TimerState timer = TimerState.load(db, id);
        assertFalse(timer.active);
        assertEquals(3000, timer.getCurrentTime(), 500);
        // The screen shows "3" in the seconds view, matching the 3000 ms saved above.
        assertEquals("3", text(activity.getWindow().getDecorView(), R.id.seconds2));
    }

    @Test
    public void chainedBroadcastReloadsTheTimer() throws InterruptedException {
        int id = saved("Eggs", false, 60000);
        SingleTimerActivity activity = open(id);
        // the service starts the next timer of a chain, then tells the screens
        TimerState next = TimerState.load(db, id);
        next.toggle(SystemClock.elapsedRealtime());
        next.save(db);
        activity.sendBroadcast(new Intent("com.veltavo.stopwatch.COUNTDOWN_FINISHED")
                .putExtra("group", 0).putExtra("nextTimerId", id));
        settle();

        // The screen loaded this timer stopped. Seeing it active shows that the broadcast made the
        // screen reload the row saved above, not keep its own copy.
        assertTrue(activity.fragment.timer.active);
        assertEquals("Stop", text(activity.getWindow().getDecorView(), R.id.start));
    }

    @Test
    public void ringtoneResultIsStoredOnTheTimer() throws InterruptedException {
        int id = saved("Eggs", false, 60000);
        SingleTimerActivity activity = open(id);
        Uri ringtone = Uri.parse("content://media/internal/audio/media/7");
        // The timer id is passed as the request code. The picked URI must then be saved as this
        // timer's alarm, and its alarm type set to "alarmRing".
        activity.onActivityResult(id, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, ringtone));

        TimerState timer = TimerState.load(db, id);
        assertEquals(ringtone.toString(), timer.getAlarm());
        assertEquals("alarmRing", timer.getAlarmType());
    }

    @Test
    public void dialSettingRestartsWithTheSameTimer() throws InterruptedException {
        int id = saved("Tea", true, 0);
        SingleTimerActivity activity = open(id);
        // Only changing the preference, with no further call, must make the screen finish and
        // start itself again for the same timer id.
        activity.getSharedPreferences("StopWatch", Context.MODE_PRIVATE).edit().putBoolean("showdial", false).commit();

        assertTrue(activity.isFinishing());
        assertEquals(id, shadowOf(activity).getNextStartedActivity().getIntExtra("timer_id", -1));
    }

    @Test
    public void unknownTimerShowsNoTimer() throws InterruptedException {
        // No timer has id 42 in the cleared database. The fragment's timer stays null, no timer
        // views are inflated, and the volume key is not consumed, so onKeyDown returns false.
        SingleTimerActivity activity = open(42);
        assertNull(activity.fragment.timer);
        assertNull(activity.findViewById(R.id.timerName));
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }
}
