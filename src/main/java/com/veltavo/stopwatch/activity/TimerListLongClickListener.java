/*
 * Consumes every long press on a timer row without acting on it, since returning true marks the
 * event as handled.
 */
package com.veltavo.stopwatch.activity;

import android.view.View;
import android.widget.AdapterView;

final class TimerListLongClickListener implements AdapterView.OnItemLongClickListener {
    @Override
    public final boolean onItemLongClick(
            @SuppressWarnings("rawtypes") final AdapterView parent,
            final View clickedView,
            final int position,
            final long id) {
        return true;
    }
}
