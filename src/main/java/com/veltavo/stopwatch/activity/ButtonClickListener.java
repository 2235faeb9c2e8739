/*
 * Forwards a button click to a TimerView, either as a start/stop tick or as a lap/reset press.
 */
package com.veltavo.stopwatch.activity;

import android.os.SystemClock;
import android.view.View;

// mode 0: start/stop, mode 1: lap/reset
final class ButtonClickListener implements View.OnClickListener {
    final TimerView timerView;
    final int mode;

    ButtonClickListener(TimerView view, int mode) {
        this.timerView = view;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        // Any mode other than 0 acts as lap/reset. The tick uses elapsedRealtime, a clock that
        // keeps counting through sleep and ignores wall-clock changes.
        if (mode == 0) {
            timerView.onTick(SystemClock.elapsedRealtime());
        } else {
            timerView.onSplitClicked(view.getContext());
        }
    }
}
