/*
 * Keeps the two alarm-sound preferences mutually exclusive: whenever the alarm type changes,
 * exactly one of them is enabled.
 */
package com.veltavo.stopwatch.activity;

import android.preference.Preference;

// the ringtone entry is for "alarmRing", the built-in alarm list for "alarmInternal"
final class AlarmTypeChangeListener implements Preference.OnPreferenceChangeListener {
    final Preference ringtonePreference;
    final Preference alarmPreference;

    AlarmTypeChangeListener(Preference ringtonePreference, Preference alarmPreference) {
        this.ringtonePreference = ringtonePreference;
        this.alarmPreference = alarmPreference;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object o) {
        // Only the value "alarmInternal" enables the built-in list; any other value, null
        // included, enables the ringtone entry instead.
        boolean internal = "alarmInternal".equals(o);
        ringtonePreference.setEnabled(!internal);
        alarmPreference.setEnabled(internal);
        // Returning true lets the preference store the new value.
        return true;
    }
}
