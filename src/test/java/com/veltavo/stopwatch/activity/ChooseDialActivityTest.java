/*
 * Checks the dial chooser against the "StopWatch" shared preferences. A list click stores its
 * position as "variant", and one click on each switch leaves its setting false. A colorScheme
 * other than the default disables the multicolour switch but leaves the dial switch enabled.
 */
package com.veltavo.stopwatch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.veltavo.stopwatch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The dial list: a tapped dial becomes the variant; the switches store the multicolour and dial settings. */
@RunWith(RobolectricTestRunner.class)
public class ChooseDialActivityTest {
    @Test
    public void pickDialAndSwitches() {
        ChooseDialActivity activity = Robolectric.buildActivity(ChooseDialActivity.class).setup().get();
        // Clicking position 5 must store 5 under "variant".
        shadowOf((ListView) activity.findViewById(R.id.listView)).performItemClick(5);
        activity.findViewById(R.id.multicolorSwitch).performClick();
        activity.findViewById(R.id.enableDial).performClick();

        SharedPreferences prefs = activity.getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS);
        assertEquals(5, prefs.getInt("variant", 0));
        // The reads default to true, so these asserts pass only if false was actually written.
        assertFalse(prefs.getBoolean("dialMultiColored", true));
        assertFalse(prefs.getBoolean("showdial", true));
    }

    @Test
    public void multicolourOnlyWithTheDefaultScheme() {
        // The scheme is committed before the activity is built so its setup sees "Ocean".
        RuntimeEnvironment.getApplication().getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS)
                .edit().putString("colorScheme", "Ocean").commit();
        ChooseDialActivity activity = Robolectric.buildActivity(ChooseDialActivity.class).setup().get();
        assertFalse(activity.findViewById(R.id.multicolorSwitch).isEnabled());
        assertTrue(activity.findViewById(R.id.enableDial).isEnabled());
    }
}
