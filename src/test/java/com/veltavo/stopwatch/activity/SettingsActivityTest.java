/*
 * Exercises the settings activity through its four preference headers. open starts the activity
 * with EXTRA_SHOW_FRAGMENT so it shows one fragment directly, and idles the main looper so that
 * fragment is attached. find then looks up a preference in the first attached fragment. Every test
 * seeds and reads the "StopWatch" preferences held in prefs, the file the fragments are checked to
 * write to.
 */
package com.veltavo.stopwatch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The settings screens: headers, fragments writing to "StopWatch", the alarm type rule, the defaults. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Lets a test seed values before a screen is opened and check what the screen wrote
     * afterwards.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS);
    }

    private static SettingsActivity open(Class<?> fragment) {
        Intent intent = new Intent().putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, fragment.getName());
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Fragment work is posted to the main looper. Without this idle, getFragments could still
        // be empty and find would fail.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Preference find(SettingsActivity activity, String key) {
        // Takes the first attached fragment, which is the one named in EXTRA_SHOW_FRAGMENT when
        // the activity is opened through open.
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().getFragments().get(0);
        return fragment.findPreference(key);
    }

    @Test
    public void headersOpenTheFourScreensAndAFragmentWritesItsKey() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        List<PreferenceActivity.Header> headers = new ArrayList<>();
        activity.onBuildHeaders(headers);
        // The count and the order matter: headers 0 to 3 map to general, stopwatch, timer and
        // share, in that order.
        assertEquals(4, headers.size());
        assertEquals(GeneralSettingsFragment.class.getName(), headers.get(0).fragment);
        assertEquals(StopwatchSettingsFragment.class.getName(), headers.get(1).fragment);
        assertEquals(TimerSettingsFragment.class.getName(), headers.get(2).fragment);
        assertEquals(SharePreferenceFragment.class.getName(), headers.get(3).fragment);

        ((CheckBoxPreference) find(open(GeneralSettingsFragment.class), "compact")).setChecked(true);
        // Reading the value back from prefs shows that the general fragment stores into the
        // "StopWatch" file.
        assertTrue(prefs.getBoolean("compact", false));
    }

    @Test
    public void shareOpensTheChooserAndCloses() {
        // Only opening the share screen, with no tap, must start a share chooser and finish the
        // activity.
        SettingsActivity activity = open(SharePreferenceFragment.class);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Web Timer"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void alarmTypeEnablesTheRingtoneOrTheBuiltInAlarms() {
        // Seeded before opening, so the timer screen starts in the "alarmRing" state: the ringtone
        // picker is enabled and the built-in alarm list is disabled.
        prefs.edit().putString("alarmType", "alarmRing").commit();
        SettingsActivity activity = open(TimerSettingsFragment.class);
        Preference type = find(activity, "alarmType");
        Preference ringtone = find(activity, "ringSelection");
        Preference alarms = find(activity, "alarmSelection");
        assertTrue(ringtone.isEnabled());
        assertFalse(alarms.isEnabled());

        // Calls the listener as a user choice would. It must return true so the new value is kept,
        // and it swaps which of the two preferences is enabled.
        assertTrue(type.getOnPreferenceChangeListener().onPreferenceChange(type, "alarmInternal"));
        assertFalse(ringtone.isEnabled());
        assertTrue(alarms.isEnabled());

        TimerSettingsFragment fragment = (TimerSettingsFragment) activity.getFragmentManager().getFragments().get(0);
        // commitNow removes the fragment synchronously. Its player must then be in the END state,
        // meaning the fragment released its media player when it went away.
        activity.getFragmentManager().beginTransaction().remove(fragment).commitNow();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(fragment.player).getState());
    }

    @Test
    public void defaultsAreStoredOnce() {
        // A value set before the first launch must survive the pass that writes the defaults.
        prefs.edit().putBoolean("loop", true).commit();
        Robolectric.buildActivity(SettingsActivity.class).setup();
        // "setDefaults3" marks that the defaults were written. After the first launch it is set,
        // and defaults such as keepAwake "yes" and alarmStream "4" are present.
        assertTrue(prefs.getBoolean("setDefaults3", false));
        assertTrue(prefs.getBoolean("loop", false));
        assertEquals("yes", prefs.getString("keepAwake", null));
        assertEquals("4", prefs.getString("alarmStream", null));

        // With the marker already set and every other key cleared, a second launch must write no
        // defaults at all.
        prefs.edit().clear().putBoolean("setDefaults3", true).commit();
        Robolectric.buildActivity(SettingsActivity.class).setup();
        assertFalse(prefs.contains("keepAwake"));
        assertFalse(prefs.contains("vibrate"));
    }
}
