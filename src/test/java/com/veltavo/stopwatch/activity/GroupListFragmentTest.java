/*
 * Tests the main screen's timer list and group handling against the test database. Timers are
 * inserted directly with a chosen group, position and duration. StandardStopWatchActivity is then
 * opened on one group and driven through row taps, the per-timer menu, the row reorder listener,
 * the removeGroup item and the groupAction menu. After each action, settle drains the main looper
 * and waits for app threads, so the reloads of timers, laps and preferences see finished work.
 */
package com.veltavo.stopwatch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.veltavo.stopwatch.R;
import com.veltavo.stopwatch.TimerState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import app.database.StopwatchDatabase;
import app.database.TestDatabase;
import app.database.TimerDao;

import java.time.Duration;
import java.util.Arrays;

/** Timer menus, list handling and groups on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class GroupListFragmentTest {
    private Context context;
    private StopwatchDatabase db;

    @Before
    public void setUp() {
        TestDatabase.reset();
        context = RuntimeEnvironment.getApplication();
        db = StopwatchDatabase.getInstance(context);
    }

    /**
     * A duration of zero makes a count-up timer and any other value a countdown of that many ms.
     * reset runs after the duration is set, and the insert gives the timer the id the tests look
     * it up by.
     */
    private TimerState save(String name, int group, int position, long duration) {
        TimerState timer = new TimerState();
        timer.setName(name);
        timer.setGroup(group);
        timer.setPosition(position);
        timer.countUp = duration == 0;
        timer.setDuration(duration);
        timer.reset();
        new TimerDao(db).insert(timer);
        return timer;
    }

    /**
     * Idles the main looper, then joins each live thread whose class name starts with
     * "com.veltavo", waiting at most 5 s for each. It idles once more so callbacks those threads
     * posted back also run. Threads of other classes, including plain Thread objects, are not
     * waited for.
     */
    private static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith("com.veltavo")) {
                thread.join(5000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The "group" extra picks the group the screen opens on, which is the group removeGroup and
     * groupAction then act on.
     */
    private StopWatchActivity start(int group) throws InterruptedException {
        Intent intent = new Intent(context, StandardStopWatchActivity.class).putExtra("group", group);
        StopWatchActivity activity = Robolectric.buildActivity(StandardStopWatchActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    private static void tap(BaseTimerListFragment fragment, int position) {
        ListView list = fragment.getListView();
        // Clicks the row view currently shown at that index, passing the index as both position
        // and id.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /**
     * Clicks an item by index in the most recent AlertDialog and settles, since the chosen action
     * may finish on another thread.
     */
    private static void chooseInMenu(int item) throws InterruptedException {
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(item);
        settle();
    }

    @Test
    public void tapSelectsThenMenuEditsNameAndModeAndDeletes() throws InterruptedException {
        save("Tea", 0, 0, 180_000);
        BaseTimerListFragment fragment = StopWatchActivity.currentFragment(start(0));
        TimerView row = (TimerView) fragment.timers.get(0);

        // The first tap only makes the row the activeTimer and opens no dialog. A second tap on
        // the selected row opens the menu, which has one entry per ALARM_MENU_LABELS label. Item 0
        // edits the timer; item 2 deletes it.
        tap(fragment, 0);
        assertEquals(row, fragment.activeTimer);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        tap(fragment, 0);
        assertEquals(BaseTimerListFragment.ALARM_MENU_LABELS.length, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
        chooseInMenu(0);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((AutoCompleteTextView) edit.findViewById(R.id.editName)).setText("Green tea");
        ((RadioButton) edit.findViewById(R.id.countDownLoop)).setChecked(true);
        // Checking countDownLoop must turn on auto-restart alone, leaving continue-after-end and
        // start-next off. Saving also renames the visible row.
        edit.findViewById(R.id.saveName).performClick();
        settle();

        TimerState saved = TimerState.load(db, row.timer.getTimerId());
        assertEquals("Green tea", saved.getName());
        assertTrue(saved.isAutoRestart());
        assertFalse(saved.isContinueAfterEnd() || saved.isStartNext());
        assertEquals("Green tea", ((TextView) row.rootView.findViewById(R.id.timerName)).getText().toString());

        tap(fragment, 0);
        // Deleting must remove the row from fragment.timers and the timer from the database.
        chooseInMenu(2);
        assertTrue(fragment.timers.isEmpty());
        assertNull(TimerState.load(db, saved.getTimerId()));
    }

    @Test
    public void draggingARowSavesTheNewPositions() throws InterruptedException {
        save("A", 0, 0, 0);
        save("B", 0, 1, 0);
        save("C", 0, 2, 0);
        BaseTimerListFragment fragment = StopWatchActivity.currentFragment(start(0));

        // drop(0, 2) moves A from first to last, so A, B, C becomes B, C, A. Each timer's stored
        // position must then equal its new index, 0 to 2.
        new TimerReorderListener(fragment).drop(0, 2);
        settle();

        assertEquals(Arrays.asList("B", "C", "A"), StopWatchActivityTest.names(fragment));
        TimerDao dao = new TimerDao(db);
        for (int i = 0; i < 3; i++) {
            assertEquals(i, dao.findById(((TimerView) fragment.timers.get(i)).timer.getTimerId()).getPosition());
        }
    }

    @Test
    public void removingAGroupDeletesItsTimersAndLapsAndMovesLaterGroupsDown() throws InterruptedException {
        // Groups 0, 1 and 2 each hold one timer. First and Middle get a lap, so the test can check
        // that only the removed group's laps go.
        TimerState first = save("First", 0, 0, 0);
        first.addLap(db, "Lap", SystemClock.elapsedRealtime());
        TimerState middle = save("Middle", 1, 0, 0);
        middle.addLap(db, "Lap", SystemClock.elapsedRealtime());
        TimerState last = save("Last", 2, 0, 0);
        // Three groups, with names stored for groups 1 and 2 only.
        context.getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS).edit().putInt("numberOfGroup", 3)
                .putString("groupName1", "One").putString("groupName2", "Two").commit();
        StopWatchActivity activity = start(1);

        // Removing group 1 drops the count to 2 and the pager to two pages. "Two" moves to page 1,
        // Middle and its lap are deleted, and Last's group becomes 1, leaving First's lap as the
        // only one.
        shadowOf(activity).clickMenuItem(R.id.removeGroup);
        settle();

        assertEquals(2, context.getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS).getInt("numberOfGroup", 0));
        assertEquals(2, activity.viewPager.getAdapter().getCount());
        assertEquals("Two", activity.viewPager.getAdapter().getPageTitle(1));
        assertNull(TimerState.load(db, middle.getTimerId()));
        assertEquals(1, TimerState.load(db, last.getTimerId()).getGroup());
        assertEquals(1, DatabaseUtils.queryNumEntries(db.getDatabase(), "Lap"));
        assertEquals(1, TimerState.load(db, first.getTimerId()).getLaps().size());
    }

    @Test
    public void allTimersMenuStartsStopsAndResetsTheGroup() throws InterruptedException {
        // Group 0 holds Other with a lap, and group 1 holds Up (count-up, with a lap) and Down (a
        // 60 s countdown). The actions below must change group 1 only.
        TimerState other = save("Other", 0, 0, 0);
        other.addLap(db, "Lap", SystemClock.elapsedRealtime());
        TimerState up = save("Up", 1, 0, 0);
        up.addLap(db, "Lap", SystemClock.elapsedRealtime());
        TimerState down = save("Down", 1, 1, 60_000);
        context.getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS).edit().putInt("numberOfGroup", 2).commit();
        StopWatchActivity activity = start(1);

        // The groupAction items used are: 0 starts all, 1 stops all, 2 resets all, 3 exports and 4
        // deletes all.
        activity.findViewById(R.id.groupAction).performClick();
        chooseInMenu(0);
        assertTrue(TimerState.load(db, up.getTimerId()).active);
        assertTrue(TimerState.load(db, down.getTimerId()).active);

        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        activity.findViewById(R.id.groupAction).performClick();
        chooseInMenu(1);
        TimerState stoppedDown = TimerState.load(db, down.getTimerId());
        assertFalse(TimerState.load(db, up.getTimerId()).active || stoppedDown.active);
        // After 10 s running, Down has 60000 − 10000 = 50000 ms left, within 100 ms.
        assertEquals(50_000, stoppedDown.getRemaining(), 100);

        activity.findViewById(R.id.groupAction).performClick();
        chooseInMenu(2);
        // Reset sets Up back to 0 and clears its lap, and sets Down back to its full 60000 ms.
        // Other's lap in group 0 is kept.
        assertEquals(0, TimerState.load(db, up.getTimerId()).getCurrentTime());
        assertEquals(60_000, TimerState.load(db, down.getTimerId()).getCurrentTime());
        assertEquals(0, TimerState.load(db, up.getTimerId()).getLaps().size());
        assertEquals(1, TimerState.load(db, other.getTimerId()).getLaps().size());

        activity.findViewById(R.id.groupAction).performClick();
        ListView list = StopWatchActivity.currentFragment(activity).getListView();
        // The list must be empty right after the click, before settling; the database row is
        // checked only after settle has let the deletion finish.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        assertEquals(0, list.getCount());
        settle();
        assertNull(TimerState.load(db, up.getTimerId()));
    }

    @Test
    public void exportAllSharesEachTimersText() throws InterruptedException {
        // Run starts 90 s ago, gets a lap mark 30 s ago and stops now. Its total is 1:30.00 and
        // lap 1 is 90 − 30 = 60 s.
        TimerState up = save("Run", 0, 0, 0);
        up.toggle(SystemClock.elapsedRealtime() - 90_000);
        up.addLap(db, "Lap", SystemClock.elapsedRealtime() - 30_000);
        up.toggle(SystemClock.elapsedRealtime());
        up.save(db);
        // Tea is a countdown of 3_723_000 ms, which is 1 h 2 min 3 s, exported as 1:02:03.00 with
        // no laps.
        save("Tea", 0, 1, 3_723_000);
        StopWatchActivity activity = start(0);

        activity.findViewById(R.id.groupAction).performClick();
        chooseInMenu(3);

        // Export starts a chooser whose EXTRA_INTENT carries the shared text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // Each timer's block is its name with its total, a header line and one line per lap, and
        // blank lines separate the blocks. startsWith leaves anything after Tea's block unchecked.
        assertTrue(text, text.startsWith("Run Total time:0:01:30.00\n<Lap>, <Lap Time>, <Total Time>\nLap 1, 0:01:00.00, 0:01:00.00\n\n\n\n"
                + "Tea Total time:1:02:03.00\n<Lap>, <Lap Time>, <Total Time>\n\nWeb: http://chrono-web.example/timer/?t=1:02:03\n"));
    }
}
