/*
 * Drives the main screen's stopwatch from adding a timer through reset, plus screen-on handling
 * and lap renaming. settle, which SingleTimerActivityTest also uses, idles the main looper, joins
 * every live thread whose class name starts with "com.veltavo" for up to 5 s each, then idles
 * again. text reads a TextView by id, looking through a TextSwitcher to its shown child. Tests
 * click row views through click, which settles after each click. They check both the screen and
 * the rows read back from the database.
 */
package com.veltavo.stopwatch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import com.veltavo.stopwatch.Lap;
import com.veltavo.stopwatch.R;
import com.veltavo.stopwatch.TimerState;

import app.database.LapDao;
import app.database.StopwatchDatabase;
import app.database.TestDatabase;
import app.database.TimerDao;

/** The stopwatch on the main screen: add, start, lap, stop, reset, rename a lap. */
@RunWith(RobolectricTestRunner.class)
public class StopwatchJobTest {
    private StopwatchDatabase db;

    @Before
    public void setUp() {
        TestDatabase.reset();
        db = StopwatchDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Runs what the screen posted and waits for the app's save threads. */
    static void settle() throws InterruptedException {
        // The first idle runs work posted by clicks, which may start save threads. The joins wait
        // for those threads, and the second idle runs anything they posted back.
        shadowOf(Looper.getMainLooper()).idle();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Matches on the Thread object's class name, so only thread subclasses in the app's
            // package are joined and plain Thread instances are not. A thread still running after
            // 5 s is left running and the test goes on.
            if (thread.getClass().getName().startsWith("com.veltavo")) {
                thread.join(5000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View row, int id) {
        View view = row.findViewById(id);
        // A TextSwitcher holds two children and shows one of them; getCurrentView is the one
        // shown.
        if (view instanceof TextSwitcher) {
            view = ((TextSwitcher) view).getCurrentView();
        }
        return ((TextView) view).getText().toString();
    }

    private static TimerView startScreenAndTakeFirstRow() throws InterruptedException {
        StopWatchActivity activity = Robolectric.buildActivity(StandardStopWatchActivity.class).setup().get();
        settle();
        // Returns the first row of the fragment for the page currently shown.
        return (TimerView) StopWatchActivity.currentFragment(activity).timers.get(0);
    }

    private static void click(TimerView row, int id) throws InterruptedException {
        row.rootView.findViewById(id).performClick();
        settle();
    }

    @Test
    public void addStartLapRestartStopAndReset() throws InterruptedException {
        ActivityController<StandardStopWatchActivity> controller =
                Robolectric.buildActivity(StandardStopWatchActivity.class).setup();
        settle();
        // In the freshly cleared database, the count-up button adds the only timer, so it is row
        // 0.
        controller.get().findViewById(R.id.countUp).performClick();
        settle();
        TimerView row = (TimerView) StopWatchActivity.currentFragment(controller.get()).timers.get(0);
        int id = row.timer.getTimerId();

        click(row, R.id.start);
        assertTrue(TimerState.load(db, id).active);
        // While the timer runs the split button reads "Lap"; once it is stopped it reads "Reset",
        // as checked below.
        assertEquals("Lap", text(row.rootView, R.id.split));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        click(row, R.id.split);
        Lap lap = (Lap) TimerState.load(db, id).getLaps().get(0);
        assertEquals("Lap 1", lap.getLabel());
        // Robolectric moves its clock a little for each drawn frame
        assertEquals(5000, lap.getSplitTime(), 500);

        // leaving and starting the screen again keeps the running timer and its lap
        controller.pause().stop().destroy();
        row = startScreenAndTakeFirstRow();
        assertTrue(row.timer.active);
        ViewGroup splits = row.rootView.findViewById(R.id.splits);
        assertEquals(1, splits.getChildCount());
        assertEquals("Lap 1", text(splits.getChildAt(0), R.id.lap));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        click(row, R.id.start);
        // 5 s plus 2 s gives about 7000 ms. The margin is wider than the lap check because frame
        // steps add up over both periods and the relaunch.
        assertEquals(7000, TimerState.load(db, id).getCurrentTime(), 900);
        assertEquals("7", text(row.rootView, R.id.seconds2));
        assertEquals("Reset", text(row.rootView, R.id.split));

        // The timer is stopped, so the split button now resets. It clears the time and laps in the
        // database and empties the same splits view the row still holds.
        click(row, R.id.split);
        TimerState reset = TimerState.load(db, id);
        assertEquals(0, reset.getCurrentTime());
        assertEquals(0, reset.getLaps().size());
        assertEquals(0, splits.getChildCount());
        assertEquals("0", text(row.rootView, R.id.seconds2));
    }

    @Test
    public void whileRunningKeepsTheScreenOnOnlyWhileATimerRuns() throws InterruptedException {
        // With keepAwake set to "running", the keep-screen-on flag must be set only while a timer
        // runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("StopWatch", Context.MODE_PRIVATE).edit()
                .putString("keepAwake", "running").commit();
        TimerState timer = new TimerState();
        timer.countUp = true;
        timer.setName("Run");
        new TimerDao(db).insert(timer);
        StopWatchActivity activity = Robolectric.buildActivity(StandardStopWatchActivity.class).setup().get();
        settle();
        TimerView row = (TimerView) StopWatchActivity.currentFragment(activity).timers.get(0);

        click(row, R.id.start);
        // Gives work delayed by up to 200 ms the chance to run before the window flag is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        click(row, R.id.start);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void renamedLapIsSavedShownAndSuggested() throws InterruptedException {
        // The timer and one lap are inserted directly, so the screen starts with a single lap row
        // to rename.
        TimerState timer = new TimerState();
        timer.countUp = true;
        timer.setName("Run");
        new TimerDao(db).insert(timer);
        Lap lap = new Lap();
        lap.setTimerId(timer.getTimerId());
        lap.setLapNumber(1);
        lap.setLabel("Lap 1");
        new LapDao(db).insert(lap);

        TimerView row = startScreenAndTakeFirstRow();
        View lapView = ((ViewGroup) row.rootView.findViewById(R.id.splits)).getChildAt(0);
        // A long click on the lap row opens the rename dialog, which is then taken as the latest
        // dialog shown.
        lapView.performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AutoCompleteTextView) dialog.findViewById(R.id.editName)).setText("Warm-up");
        dialog.findViewById(R.id.saveName).performClick();

        assertEquals("Warm-up", ((Lap) TimerState.load(db, timer.getTimerId()).getLaps().get(0)).getLabel());
        assertEquals("Warm-up", text(lapView, R.id.lap));
        // The new label must also be put at the front of "customNames", the stored list the rename
        // suggestions draw from.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("StopWatch", Context.MODE_PRIVATE)
                .getString("customNames", "").startsWith("Warm-up"));
        assertFalse(dialog.isShowing());
    }
}
