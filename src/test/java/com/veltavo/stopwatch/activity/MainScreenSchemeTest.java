/*
 * Checks that the colour scheme name saved in the "StopWatch" preferences is applied when the
 * standard stopwatch screen starts. The pager's background colour must equal the background colour
 * that ColorScheme.load gives for the same name.
 */
package com.veltavo.stopwatch.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import com.veltavo.stopwatch.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.TestDatabase;
import theme.ColorScheme;

/** The main screen takes its colours from the saved colour scheme. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenSchemeTest {
    @Before
    public void setUp() {
        // Clears the database so that timers left by other tests do not change what the screen
        // builds at start.
        TestDatabase.reset();
    }

    @Test
    public void savedSchemeColoursThePager() {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, before the activity is built, so its setup reads "Ocean".
        context.getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS)
                .edit().putString("colorScheme", "Ocean").commit();
        StandardStopWatchActivity activity = Robolectric.buildActivity(StandardStopWatchActivity.class).setup().get();
        assertEquals(ColorScheme.load(context, "Ocean").backgroundColor,
                ((ColorDrawable) activity.findViewById(R.id.pager).getBackground()).getColor());
    }
}
