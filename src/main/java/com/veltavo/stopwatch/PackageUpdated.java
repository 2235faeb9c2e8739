package com.veltavo.stopwatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class PackageUpdated extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        SharedPreferences mPrefs = context.getSharedPreferences("StopWatch",
                Context.MODE_MULTI_PROCESS);
        int fromAppVersion = mPrefs.getInt("fromAppVersion", 0);
        Log.i("PackageUpdated", "Installed from version " + fromAppVersion);
        if (fromAppVersion == 0) {
            SharedPreferences.Editor settings = context.getSharedPreferences("StopWatch",
                    Context.MODE_MULTI_PROCESS).edit();
            settings.putInt("fromAppVersion", 4060);
            settings.commit();
            Log.i("PackageUpdated", "Version was zero so updated to 4060");
        }
    }
}
