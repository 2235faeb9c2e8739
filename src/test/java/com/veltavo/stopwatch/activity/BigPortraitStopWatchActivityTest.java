/*
 * Walks the goBig menu item both ways. From the standard screen it starts the big activity and
 * finishes itself. The big activity runs with FLAG_FULLSCREEN set, labels the same item with
 * go_standard, and starts the standard screen again.
 */
package com.veltavo.stopwatch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.WindowManager;

import com.veltavo.stopwatch.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import app.database.TestDatabase;

/** "Go big" switches between the standard screen and the full-screen big mode. */
@RunWith(RobolectricTestRunner.class)
public class BigPortraitStopWatchActivityTest {
    @Before
    public void setUp() {
        // Both activities load timers on setup, so the database is reset first.
        TestDatabase.reset();
    }

    @Test
    public void goBigOpensFullScreenBigModeAndBack() {
        StandardStopWatchActivity standard = Robolectric.buildActivity(StandardStopWatchActivity.class).setup().get();
        shadowOf(standard).clickMenuItem(R.id.goBig);
        assertEquals(BigPortraitStopWatchActivity.class.getName(), shadowOf(standard).getNextStartedActivity().getComponent().getClassName());
        assertTrue(standard.isFinishing());

        BigPortraitStopWatchActivity big = Robolectric.buildActivity(BigPortraitStopWatchActivity.class).setup().get();
        // FLAG_FULLSCREEN is one bit in the window flags, so it is tested with a mask, not with
        // equality.
        assertTrue((big.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The menu is built by hand on a RoboMenu so that the title onCreateOptionsMenu gives the
        // goBig item can be read back.
        Menu menu = new RoboMenu(big);
        big.onCreateOptionsMenu(menu);
        assertEquals(big.getResources().getString(R.string.go_standard), menu.findItem(R.id.goBig).getTitle().toString());
        shadowOf(big).clickMenuItem(R.id.goBig);
        assertEquals(StandardStopWatchActivity.class.getName(), shadowOf(big).getNextStartedActivity().getComponent().getClassName());
    }
}
