/*
 * Records the tapped position as ThemeActivity's variant and passes it to the ThemeAdapter, which
 * redraws with that item outlined; nothing is written to preferences here.
 */
package com.veltavo.stopwatch.activity;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final int mode;
    final ThemeActivity activity;

    public ItemClickListener(int mode, ThemeActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    // picks the tapped dial variant
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.variant = position;
        activity.adapter.setVariant(position);
    }
}
