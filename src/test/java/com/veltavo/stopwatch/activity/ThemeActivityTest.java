/*
 * Opens the theme picker and checks for 14 colour swatches and 7 fonts. It picks the third colour,
 * the fifth font and the dial entry at position 3, toggles the dial, and saves. Save must write
 * the scheme name, font, variant and showdial to the "StopWatch" preferences, send the UI_CHANGED
 * broadcast and finish the screen.
 */
package com.veltavo.stopwatch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.ListView;

import com.veltavo.stopwatch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** "Change colour": a scheme, a font and a dial picked, the dial switched off; Save stores them and tells the app. */
@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {
    @Test
    public void pickAndSave() {
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        ViewGroup colors = activity.findViewById(R.id.color_picker_container);
        ViewGroup fonts = activity.findViewById(R.id.font_picker_container);
        assertEquals(14, colors.getChildCount());
        assertEquals(7, fonts.getChildCount());

        // Swatch index 2 must save as "Gemini". Font index 4 must save as 4, and list position 3
        // as variant 3, so both are stored by position.
        colors.getChildAt(2).performClick();
        fonts.getChildAt(4).performClick();
        shadowOf((ListView) activity.findViewById(R.id.listView)).performItemClick(3);
        // After this single click the saved showdial value must be false.
        activity.findViewById(R.id.enableDial).performClick();
        activity.findViewById(R.id.saveThemeButton).performClick();

        SharedPreferences prefs = activity.getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS);
        assertEquals("Gemini", prefs.getString("colorScheme", null));
        assertEquals(4, prefs.getInt("font", 0));
        assertEquals(3, prefs.getInt("variant", 0));
        assertFalse(prefs.getBoolean("showdial", true));
        // The broadcast checked is the first one the app sent during this test.
        assertEquals("com.veltavo.stopwatch.UI_CHANGED",
                shadowOf(RuntimeEnvironment.getApplication())
                        .getBroadcastIntents().get(0).getAction());
        assertTrue(activity.isFinishing());
    }
}
