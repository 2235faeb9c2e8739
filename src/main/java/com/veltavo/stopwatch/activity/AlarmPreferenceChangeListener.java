/*
 * Handles value changes for the timer settings' alarm preferences and keeps every new value by
 * returning true.
 */
package com.veltavo.stopwatch.activity;

import android.preference.Preference;

final class AlarmPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    public final int mode;

    final TimerSettingsFragment fragment;

    public AlarmPreferenceChangeListener(TimerSettingsFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object o) {
        // Mode 0 is used for the built-in alarm list and also previews the chosen sound through
        // playAlarm. Mode 1 is used for the ringtone picker and only accepts the value.
        switch (mode) {
            case 0: {
                String s = (String) o;
                TimerSettingsFragment.playAlarm(fragment, s);
                return true;
            }
            default: {
                String s = (String) o;
                return true;
            }
        }
    }
}
