/*
 * Hosts the preference headers loaded from an XML resource, with an Up button that closes the
 * screen. On the first run it writes a set of default values into the "StopWatch" preferences.
 * That run is guarded by the setDefaults3 flag, so the block runs again only if the flag was never
 * stored.
 */
package com.veltavo.stopwatch.activity;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

import com.veltavo.stopwatch.R;

import java.util.List;

import settings.AppSettings;

public class SettingsActivity extends PreferenceActivity {
    @Override
    public final void onBuildHeaders(List headers) {
        loadHeadersFromResource(R.xml.preference_header, headers);
    }

    @Override
    public final boolean isValidFragment(String fragmentName) {
        return true;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Show the Up button in the action bar.
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // set the defaults for the timer settings
        if (!getSharedPreferences("StopWatch", MODE_MULTI_PROCESS).getBoolean("setDefaults3", false)) {
            // Each key is read with its default and written back, so a missing key gets the
            // default stored explicitly while an existing value is kept.
            boolean timeIcon = getSharedPreferences("StopWatch", MODE_MULTI_PROCESS).getBoolean("timeIcon", true);
            SharedPreferences.Editor E12 = getSharedPreferences("StopWatch", MODE_MULTI_PROCESS).edit();
            E12.putBoolean("timeIcon", timeIcon);
            // commit writes synchronously, so each value is on disk before the next read of the
            // file.
            E12.commit();

            String alarmSelection = getSharedPreferences("StopWatch", MODE_MULTI_PROCESS).getString("alarmSelection", "default");
            SharedPreferences.Editor E = getSharedPreferences("StopWatch", MODE_MULTI_PROCESS).edit();
            E.putString("alarmSelection", alarmSelection);
            E.commit();

            boolean loopAlarm = getSharedPreferences("StopWatch", MODE_MULTI_PROCESS).getBoolean("loop", false);
            SharedPreferences.Editor E1 = getSharedPreferences("StopWatch", MODE_MULTI_PROCESS).edit();
            E1.putBoolean("loop", loopAlarm);
            E1.commit();

            boolean vibrate = getSharedPreferences("StopWatch", MODE_MULTI_PROCESS).getBoolean("vibrate", true);
            SharedPreferences.Editor E2 = getSharedPreferences("StopWatch", MODE_MULTI_PROCESS).edit();
            E2.putBoolean("vibrate", vibrate);
            E2.commit();

            boolean sound = getSharedPreferences("StopWatch", MODE_MULTI_PROCESS).getBoolean("sound", true);
            SharedPreferences.Editor E3 = getSharedPreferences("StopWatch", MODE_MULTI_PROCESS).edit();
            E3.putBoolean("sound", sound);
            E3.commit();

            // keepAwake and alarmType take whatever values AppSettings returns and store them
            // under their own keys.
            String keepAwake = AppSettings.getKeepAwake(this);
            SharedPreferences.Editor E4 = getSharedPreferences("StopWatch", MODE_MULTI_PROCESS).edit();
            E4.putString("keepAwake", keepAwake);
            E4.commit();

            String alarmType = AppSettings.getAlarmType(this);
            E4 = getSharedPreferences("StopWatch", MODE_MULTI_PROCESS).edit();
            E4.putString("alarmType", alarmType);
            E4.commit();

            // The alarmType variable is reused here to carry the alarmStream string, which
            // SeekBarVolumeListener later parses as a stream number.
            alarmType = getSharedPreferences("StopWatch", MODE_MULTI_PROCESS).getString("alarmStream", "4");
            E4 = getSharedPreferences("StopWatch", MODE_MULTI_PROCESS).edit();
            E4.putString("alarmStream", alarmType);
            E4.commit();

            boolean keepScreenOn = getSharedPreferences("StopWatch", MODE_MULTI_PROCESS).getBoolean("screenOn", true);
            E4 = getSharedPreferences("StopWatch", MODE_MULTI_PROCESS).edit();
            E4.putBoolean("screenOn", keepScreenOn);
            E4.commit();

            // The flag is written last, so an interrupted run repeats the whole block; that is
            // harmless because every write keeps the current value.
            E4 = getSharedPreferences("StopWatch", MODE_MULTI_PROCESS).edit();
            E4.putBoolean("setDefaults3", true);
            E4.commit();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 10: {
                // If request is cancelled, the result arrays are empty.
                boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up button is handled here; other items go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
