/*
 * Refreshes the floating timer windows of FloatingTimerService. Each run walks the service's
 * timers and writes the elapsed time into the matching window's text; for an active timer it also
 * moves the dial. It then posts itself again on the service handler 200 ms later. Timers with no
 * window in floatingViews are skipped, so once a window is removed that timer gets no further
 * updates.
 */
package com.veltavo.stopwatch;

import android.view.View;
import android.widget.TextView;

import com.veltavo.stopwatch.activity.ElapsedTime;
import com.veltavo.stopwatch.ui.RadialArcView;

import java.util.Iterator;

// mode 0: shows the time of every floating timer and ticks again
final class FloatingTimerRunnable implements Runnable {
    public final int mode;
    final FloatingTimerService service;

    FloatingTimerRunnable(FloatingTimerService service, int mode) {
        this.service = service;
        this.mode = mode;
    }

    @Override
    public final void run() {
        // Only the default branch exists, so every mode value takes the same path.
        switch (mode) {
            default: {
                Iterator iter = service.timers.values().iterator();
                while (iter.hasNext()) {
                    TimerState timer = (TimerState) iter.next();
                    View view = (View) service.floatingViews.get(timer.getTimerId());
                    if (view == null) {
                        continue;
                    }
                    long current = timer.getCurrentTime();
                    ((TextView) view.findViewById(R.id.timer_text)).setText(new ElapsedTime(current).formatWithTenths());
                    if (timer.active) {
                        // Example: current = 3,725,400 ms gives hours 1, minutes 62 % 60 = 2,
                        // seconds 5.4 and a second-hand angle of 5.4 × 6 = 32.4 degrees.
                        float seconds = (current % 60000) / 1000f;
                        ((RadialArcView) view.findViewById(R.id.elapsedView)).animateToTime(
                                current / 3600000, (current / 60000) % 60, seconds, seconds * 6f, false);
                    }
                }
                service.handler.postDelayed(this, 200);
            }
        }
    }
}
