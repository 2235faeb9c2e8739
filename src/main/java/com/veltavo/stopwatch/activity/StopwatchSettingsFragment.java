/*
 * Builds the stopwatch settings screen in code from three check boxes: adding a lap when stopping,
 * showing the current lap, and using the volume keys. Each is stored under its own key.
 */
package com.veltavo.stopwatch.activity;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.veltavo.stopwatch.R;

public class StopwatchSettingsFragment extends PreferenceFragment {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceManager preferenceManager = getPreferenceManager();
        // Naming the preferences file before creating the screen makes the check boxes read and
        // write the same 'StopWatch' file the rest of the app uses.
        preferenceManager.setSharedPreferencesName(
                "StopWatch");
        PreferenceScreen screen = preferenceManager.createPreferenceScreen(getActivity());
        this.setPreferenceScreen(screen);

        // No default values are set, so a key that was never stored starts unchecked.
        Preference addLapOnStop = new CheckBoxPreference(getActivity());
        addLapOnStop.setKey("addLapOnStop");
        addLapOnStop.setTitle(R.string.add_lap_on_stop);
        screen.addPreference(addLapOnStop);

        Preference showLap = new CheckBoxPreference(getActivity());
        showLap.setKey("showCurrentLap");
        showLap.setTitle(R.string.show_current_lap);
        screen.addPreference(showLap);

        Preference volumeControlPref = new CheckBoxPreference(getActivity());
        volumeControlPref.setKey("volumeControl");
        volumeControlPref.setTitle(R.string.use_volume_control);
        volumeControlPref.setSummary(R.string.volume_control_desc);
        screen.addPreference(volumeControlPref);
    }

}
