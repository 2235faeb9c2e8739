/*
 * Covers the launcher's group pager and the broadcast receivers it registers. save inserts a
 * count-up timer in a given group and position. names reads the timer names from a list fragment's
 * rows, in the order the fragment holds them. One test seeds timers and group preferences and
 * checks the pages and the row order; the other checks the receivers registered once the screen is
 * set up.
 */
package com.veltavo.stopwatch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.veltavo.stopwatch.R;
import com.veltavo.stopwatch.TimerState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import app.database.StopwatchDatabase;
import app.database.TestDatabase;
import app.database.TimerDao;

import java.util.ArrayList;
import java.util.Arrays;

/** The launcher shows a page per group and the current group's saved timers in their order. */
@RunWith(RobolectricTestRunner.class)
public class StopWatchActivityTest {
    private Context context;

    @Before
    public void setUp() {
        TestDatabase.reset();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Package-private and static, so other tests in this package can seed timers the same way.
     */
    static void save(Context context, String name, int group, int position) {
        TimerState timer = new TimerState();
        timer.setName(name);
        timer.setGroup(group);
        timer.setPosition(position);
        timer.countUp = true;
        new TimerDao(StopwatchDatabase.getInstance(context)).insert(timer);
    }

    static ArrayList<String> names(BaseTimerListFragment fragment) {
        ArrayList<String> names = new ArrayList<>();
        for (Object row : fragment.timers) {
            names.add(((TimerView) row).timer.getName());
        }
        return names;
    }

    @Test
    public void showsCurrentGroupsTimersInSavedOrderAndAPagePerGroup() {
        // Inserted out of order and with one timer in another group, so the list must sort by
        // position and filter by group rather than follow insertion order.
        save(context, "Second", 0, 1);
        save(context, "Other group", 1, 0);
        save(context, "First", 0, 0);
        // numberOfGroup 2 gives two pages. groupName1 names the second page, index 1.
        context.getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS).edit()
                .putInt("numberOfGroup", 2).putString("groupName1", "Kitchen").commit();

        StopWatchActivity activity = Robolectric.buildActivity(StandardStopWatchActivity.class).setup().get();
        // Runs the loading the fragments posted to the main looper before their rows are read.
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Kitchen", pager.getAdapter().getPageTitle(1));
        assertEquals(0, pager.getCurrentItem());
        BaseTimerListFragment shown = StopWatchActivity.currentFragment(activity);
        assertEquals(Arrays.asList("First", "Second"), names(shown));
        // The list view's count matches the fragment's rows, so the adapter shows exactly these
        // two timers.
        assertEquals(2, shown.getListView().getCount());
    }

    @Test
    public void timerBroadcastsAreReceivedOnlyFromThisApp() {
        Robolectric.buildActivity(StandardStopWatchActivity.class).setup();
        int found = 0;
        // Every registered receiver whose filter handles either timer action must carry
        // RECEIVER_NOT_EXPORTED. Counting exactly two also catches a receiver that is missing or
        // registered twice.
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (receiver.intentFilter.hasAction("com.veltavo.stopwatch.COUNTDOWN_FINISHED")
                    || receiver.intentFilter.hasAction("com.veltavo.stopwatch.STOP_TIMER")) {
                assertTrue((receiver.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
                found++;
            }
        }
        assertEquals(2, found);
    }
}
