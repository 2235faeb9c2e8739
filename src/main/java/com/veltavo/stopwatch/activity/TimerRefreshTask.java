/*
 * Runnable whose job is chosen by mode; target must be the fragment type that mode expects.
 */
package com.veltavo.stopwatch.activity;

// mode 1: keeps the timer list of a fragment ticking, 2: stops the alarm preview of the timer settings
final class TimerRefreshTask implements Runnable {
    public final int mode;
    final Object target;

    TimerRefreshTask(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 1:
                BaseTimerListFragment fragment = (BaseTimerListFragment) target;
                // The loop continues only while refreshScheduled is set; clearing it ends the
                // chain at the next run without removing the callback.
                if (fragment.refreshScheduled) {
                    fragment.updateAllTimers(false);
                    // Reposts every 10 ms when hundredths are shown, otherwise every 100 ms.
                    fragment.handler.postDelayed(this, fragment.showHundredth ? 10 : 100);
                }
                return;
            // Any mode other than 1 lands here, so target must then be a TimerSettingsFragment.
            default:
                TimerSettingsFragment settings = (TimerSettingsFragment) target;
                if (settings.player.isPlaying()) {
                    settings.player.stop();
                }
                return;
        }
    }
}
