/*
 * On receiving its broadcast, seeds "fromAppVersion" in the shared "StopWatch" preferences with
 * 4060 when it is absent or zero; any non-zero value already stored stays unchanged.
 */
package com.veltavo.stopwatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class PackageUpdated extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = context.getSharedPreferences("StopWatch",
                Context.MODE_MULTI_PROCESS);
        int fromAppVersion = prefs.getInt("fromAppVersion", 0);
        Log.i("PackageUpdated", "Installed from version " + fromAppVersion);
        if (fromAppVersion == 0) {
            SharedPreferences.Editor editor = context.getSharedPreferences("StopWatch",
                    Context.MODE_MULTI_PROCESS).edit();
            // commit writes synchronously, so the value is on disk before onReceive returns.
            editor.putInt("fromAppVersion", 4060);
            editor.commit();
            Log.i("PackageUpdated", "Version was zero so updated to 4060");
        }
    }
}
