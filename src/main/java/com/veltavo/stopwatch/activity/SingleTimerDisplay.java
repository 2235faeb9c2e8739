/*
 * Repaints the single timer screen every 50 ms while started: each run refreshes the timer row
 * from the fragment's current timer and moves the dial only when the shown second changes. The
 * fragment calls start on resume and stop on pause.
 */
package com.veltavo.stopwatch.activity;

import android.os.Handler;
import android.os.SystemClock;

import com.veltavo.stopwatch.TimerState;
import com.veltavo.stopwatch.ui.RadialArcView;

// keeps the single timer screen ticking: the timer row and the dial
final class SingleTimerDisplay implements Runnable {
    final SingleTimerFragment fragment;
    final TimerView row;
    final RadialArcView dial;
    /**
     * Built in onCreateView on the main thread, so its posts run on that thread's looper.
     */
    final Handler handler = new Handler();
    final ElapsedTime elapsed = new ElapsedTime();
    /**
     * -1 matches no real second, so the first run after creation always moves the dial.
     */
    private int shownSeconds = -1;

    SingleTimerDisplay(SingleTimerFragment fragment, TimerView row, RadialArcView dial) {
        this.fragment = fragment;
        this.row = row;
        this.dial = dial;
    }

    /**
     * Shows the fragment's timer as of now; a timer reloaded from the database replaces the shown one.
     */
    public final void updateElapsed(long now) {
        TimerState timer = fragment.timer;
        if (row.timer != timer) {
            row.timer = timer;
            row.updateButtons();
            row.updateIcon();
        }
        row.updateDisplay(false);
        if (dial != null) {
            elapsed.setTime(timer.getCurrentTime(), false);
            if (elapsed.seconds != shownSeconds) {
                shownSeconds = elapsed.seconds;
                // Count-up timers and ones without a positive duration show a full ring; a
                // countdown at 30000 of 60000 gives 0.5, drawn as 180 degrees.
                float progress = (timer.countUp || timer.getDuration() <= 0) ? 1f
                        : (float) timer.getCurrentTime() / timer.getDuration();
                dial.animateToTime(elapsed.hours, elapsed.minutes, elapsed.seconds, progress * 360f, false);
            }
        }
    }

    final void start() {
        // Clearing pending posts first keeps a repeated start from running two loops at once.
        handler.removeCallbacks(this);
        handler.post(this);
    }

    final void stop() {
        handler.removeCallbacks(this);
    }

    @Override
    public final void run() {
        updateElapsed(SystemClock.elapsedRealtime());
        handler.postDelayed(this, 50);
    }
}
