/*
 * Seeds the shared "StopWatch" preferences, opens the theme settings screen under Robolectric and
 * checks that the font carousel starts on the seeded font. It then scrolls the carousel and pauses
 * the activity so the saved choices can be read back. Only the font should change; the variant and
 * colour scheme must survive the pause unchanged.
 */
package com.veltavo.stopwatch.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.veltavo.stopwatch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** "Change font": the carousels start at the saved choices; the font the carousel comes to rest on is saved on pause. */
@RunWith(RobolectricTestRunner.class)
public class ThemeSettingsActivityTest {
    @Test
    public void carouselChoiceSavedOnPause() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS);
        // commit writes synchronously, so the values are in place before setup runs onCreate and
        // reads them.
        prefs.edit().putInt("font", 3).putInt("variant", 2).putString("colorScheme", "Forest").commit();
        ActivityController<ThemeSettingsActivity> controller = Robolectric.buildActivity(ThemeSettingsActivity.class).setup();
        RecyclerView fonts = controller.get().findViewById(R.id.fontRecyclerView);
        // The item under the horizontal centre, 10 pixels from the top, counts as the selected
        // one; with font 3 seeded it must be adapter position 3.
        assertEquals(3, fonts.getChildAdapterPosition(fonts.findChildViewUnder(fonts.getWidth() / 2f, 10)));

        fonts.smoothScrollToPosition(5);
        // The smooth scroll runs on frames posted to the main looper, and idling for two seconds
        // lets it finish and come to rest before the pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // pause runs onPause, where the font under the carousel's rest position is written.
        controller.pause();

        assertEquals(5, prefs.getInt("font", 0));
        assertEquals(2, prefs.getInt("variant", 0));
        assertEquals("Forest", prefs.getString("colorScheme", null));
    }
}
