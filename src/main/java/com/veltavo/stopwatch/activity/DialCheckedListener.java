/*
 * Copies a switch's checked state into ThemeActivity.dialEnabled each time it changes.
 */
package com.veltavo.stopwatch.activity;

import android.widget.CompoundButton;

final class DialCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ThemeActivity activity;

    public DialCheckedListener(ThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        activity.dialEnabled = isChecked;
    }
}
