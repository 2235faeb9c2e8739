/*
 * Saves the tapped position of ChooseDialActivity's dial list as the chosen variant, then outlines
 * it in the list.
 */
package com.veltavo.stopwatch.activity;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

final class DialItemClickListener implements AdapterView.OnItemClickListener {
    public final int mode;
    final ChooseDialActivity activity;

    public DialItemClickListener(int mode, ChooseDialActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    // picks the tapped dial
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // commit writes before returning, so the variant is stored before the list redraws.
        activity.getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS).edit().putInt("variant", position).commit();
        activity.dialAdapter.setSelected(position);
    }
}
