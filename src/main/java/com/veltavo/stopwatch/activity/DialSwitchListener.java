/*
 * Reacts to a dial settings switch: mode 0 stores the multicoloured flag and redraws the dial list
 * at once, and any other mode turns the dial on or off through AppSettings.
 */
package com.veltavo.stopwatch.activity;

import android.content.Context;
import android.widget.CompoundButton;

import settings.AppSettings;

final class DialSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final ChooseDialActivity activity;
    public final int mode;

    public DialSwitchListener(ChooseDialActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (mode) {
            case 0: // multicoloured dials
                // commit writes the flag before returning, and the adapter gets the same flag
                // directly, so the list changes without rereading the preferences.
                activity.getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS).edit()
                        .putBoolean("dialMultiColored", isChecked).commit();
                activity.dialAdapter.setMultiColored(isChecked);
                break;
            default: // dial shown
                AppSettings.setDialEnabled(activity, isChecked);
        }
    }
}
