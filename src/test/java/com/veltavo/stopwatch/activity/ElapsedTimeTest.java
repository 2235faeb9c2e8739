/*
 * Checks ElapsedTime's text forms for a time above and a time below ten hours, each set with true
 * as the second argument to setTime.
 */
package com.veltavo.stopwatch.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ElapsedTimeTest {

    @Test
    public void tenHoursAndMoreShowBothHourDigits() {
        ElapsedTime time = new ElapsedTime();
        // 12 h 34 min 56 s 789 ms: the hundredths cut to 78 and the tenths to 7, with no rounding
        // up.
        time.setTime(((12 * 60 + 34) * 60 + 56) * 1000L + 789, true);
        assertEquals("12:34:56.78", time.toString());
        assertEquals("12:34:56.7", time.formatWithTenths());
        assertEquals("12:34", time.formatHoursMinutes());
        assertEquals("78", time.hundredthsTens + time.hundredthsOnes);
    }

    @Test
    public void underTenHoursShowsOneHourDigitAndPadsHundredths() {
        ElapsedTime time = new ElapsedTime();
        // 1 h 2 min 3 s 45 ms gives hundredths 04, stored as "0" and "4", and tenths 0.
        time.setTime((62 * 60 + 3) * 1000L + 45, true);
        assertEquals("1:02:03.04", time.toString());
        assertEquals("1:02:03.0", time.formatWithTenths());
        assertEquals("0", time.hundredthsTens);
        assertEquals("4", time.hundredthsOnes);
    }
}
