/*
 * Builds the general settings screen in code rather than from XML. It has a status-bar time
 * indicator checkbox and a display category with keep-awake, compact and hundredths options. Every
 * value is stored in the "StopWatch" preferences file that the rest of the app reads.
 */
package com.veltavo.stopwatch.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.veltavo.stopwatch.R;

public class GeneralSettingsFragment extends PreferenceFragment {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources resources = this.getResources();
        PreferenceManager preferenceManager = this.getPreferenceManager();
        // Set before any preference is created, so each key writes to the shared "StopWatch" file
        // instead of the default preferences.
        preferenceManager.setSharedPreferencesName("StopWatch");
        PreferenceScreen preferenceScreen = preferenceManager.createPreferenceScreen(this.getActivity());
        this.setPreferenceScreen(preferenceScreen);

        // The timeIcon default that SettingsActivity writes on first run is true.
        CheckBoxPreference timeIconPreference = new CheckBoxPreference(this.getActivity());
        timeIconPreference.setKey("timeIcon");
        timeIconPreference.setTitle(R.string.time_indicator);
        timeIconPreference.setSummary(R.string.show_in_status_bar);
        preferenceScreen.addPreference(timeIconPreference);

        PreferenceCategory preferenceCategory = new PreferenceCategory(this.getActivity());
        preferenceCategory.setTitle(R.string.display);
        // The category is added to the screen before it receives children, so it is already tied
        // to the preference manager when they attach.
        preferenceScreen.addPreference(preferenceCategory);

        // Values and entries match by index; the stored keepAwake string is one of these three
        // values, not the displayed text.
        String[] entryValues = new String[]{"yes", "running", "no"};
        String[] entries = new String[]{resources.getString(R.string.yes), resources.getString(R.string.while_running), resources.getString(R.string.no)};

        ListPreference screenOnPreference = new ListPreference(this.getActivity());
        screenOnPreference.setEntries(entries);
        screenOnPreference.setEntryValues(entryValues);
        screenOnPreference.setDialogTitle(R.string.keep_awake);

        screenOnPreference.setKey("keepAwake");
        screenOnPreference.setTitle(R.string.keep_screen_awake);
        // An empty summary means the selected option is not shown under the title.
        screenOnPreference.setSummary("");
        preferenceCategory.addPreference(screenOnPreference);

        CheckBoxPreference compressedPreference = new CheckBoxPreference(this.getActivity());
        compressedPreference.setKey("compact");
        compressedPreference.setTitle(R.string.compact);
        preferenceCategory.addPreference(compressedPreference);

        CheckBoxPreference showHundredthPreference = new CheckBoxPreference(this.getActivity());
        showHundredthPreference.setKey("showHundredth");
        showHundredthPreference.setTitle(R.string.show_hundredth);
        preferenceCategory.addPreference(showHundredthPreference);
    }
}
