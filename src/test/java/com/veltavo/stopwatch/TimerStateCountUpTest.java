/*
 * Drives one count-up TimerState through a start, a lap mark, a pause and a resume under
 * Robolectric's shadow clock. It checks that time spent paused counts toward neither the total nor
 * the current lap.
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

/** A count-up timer keeps its time and lap time across a pause. */
@RunWith(RobolectricTestRunner.class)
public class TimerStateCountUpTest {

    @Test
    public void pauseAndResumeKeepTheElapsedAndLapTime() {
        TimerState timer = new TimerState();
        timer.countUp = true;
        timer.reset();
        assertEquals(0, timer.getCurrentTime());
        // toggle returns true when it starts the timer and false when it stops it; the asserts
        // below depend on that.
        assertTrue(timer.toggle(SystemClock.elapsedRealtime()));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        // The lap starts 3 s into the run, so after 2 more seconds the total is 3000 + 2000 = 5000
        // ms and the lap holds 2000 ms.
        timer.setLapStartTime(SystemClock.elapsedRealtime());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        assertEquals(5000, timer.getCurrentTime());

        assertFalse(timer.toggle(SystemClock.elapsedRealtime()));
        // Ten paused minutes must leave both values where they were.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        assertEquals(5000, timer.getCurrentTime());
        assertEquals(2000, timer.getLapTime());

        assertTrue(timer.toggle(SystemClock.elapsedRealtime()));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // After resuming and one more second, the total is 5000 + 1000 = 6000 ms and the lap is
        // 2000 + 1000 = 3000 ms, so the pause was skipped for both.
        assertEquals(6000, timer.getCurrentTime());
        assertEquals(3000, timer.getLapTime());
    }
}
