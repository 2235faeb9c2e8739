/*
 * Checks countdown TimerStates, each built by a helper that sets a duration, resets the timer and
 * starts it at the current shadow time. The tests cover stopping mid-run and resuming, and three
 * behaviours once the end has passed: stop and reset, restart, and carry on counting up. Each end
 * test reads getCurrentTime before it checks active, countUp or the end time.
 */
package com.veltavo.stopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** Starting, stopping and running past the end of a countdown. */
@RunWith(RobolectricTestRunner.class)
public class TimerStateCountdownTest {

    /**
     * Returns a timer already running from the current shadow time, so callers set elapsed time by
     * advancing the shadow clock.
     */
    private static TimerState started(long duration) {
        TimerState timer = new TimerState();
        timer.setDuration(duration);
        timer.reset();
        timer.toggle(SystemClock.elapsedRealtime());
        return timer;
    }

    @Test
    public void toggleStopsWithTheTimeLeftAndResumesFromIt() {
        TimerState timer = started(60000);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(20));
        // After 20 s of a 60 s run, stopping leaves 60000 − 20000 = 40000 ms. The five stopped
        // minutes must not count, so on resume the end becomes now + 40000.
        assertFalse(timer.toggle(SystemClock.elapsedRealtime()));
        assertEquals(40000, timer.getCurrentTime());
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        assertTrue(timer.toggle(SystemClock.elapsedRealtime()));
        assertEquals(SystemClock.elapsedRealtime() + 40000, timer.getEndTime());
    }

    @Test
    public void pastTheEndAStopTimerResets() {
        TimerState timer = started(60000);
        // 61 s is 1 s past the 60 s end. A plain timer then reads 0, is inactive and reset, and
        // has its full 60000 ms remaining again.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        assertEquals(0, timer.getCurrentTime());
        assertFalse(timer.active);
        assertTrue(timer.isReset());
        assertEquals(60000, timer.getRemaining());
    }

    @Test
    public void pastTheEndARepeatingTimerRestartsFromItsEnd() {
        TimerState timer = started(60000);
        // The end is read before the overrun so the new end can be checked as one duration after
        // the old one (end + 60000), not one duration after now.
        long end = timer.getEndTime();
        timer.setAutoRestart(true);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        timer.getCurrentTime();
        assertTrue(timer.active);
        assertEquals(end + 60000, timer.getEndTime());
    }

    @Test
    public void pastTheEndAContinuingTimerCountsUp() {
        TimerState timer = started(60000);
        timer.setContinueAfterEnd(true);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        timer.getCurrentTime();
        assertTrue(timer.countUp);
        // Continuing past the end switches the timer to counting up from the end, so 1 s over
        // reads 1000 ms.
        assertEquals(1000, timer.getCurrentTime());
    }
}
