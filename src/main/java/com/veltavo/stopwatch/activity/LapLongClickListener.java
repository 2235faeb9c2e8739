/*
 * Opens TimerView's rename dialog for one lap on a long press. Returning true consumes the press,
 * so no ordinary click follows.
 */
package com.veltavo.stopwatch.activity;

import android.view.View;

import com.veltavo.stopwatch.Lap;

final class LapLongClickListener implements View.OnLongClickListener {
    final TimerView timerView;
    final Lap lap;
    final View lapView;

    LapLongClickListener(TimerView view, Lap lap, View lapView) {
        this.timerView = view;
        this.lap = lap;
        this.lapView = lapView;
    }

    @Override
    public final boolean onLongClick(View view) {
        timerView.showRenameDialog(lap, lapView);
        return true;
    }
}
