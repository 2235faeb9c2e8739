/*
 * Breaks a millisecond duration into hours, minutes, seconds, tenths and hundredths, and keeps
 * each two-digit field as separate tens and ones strings for digit-by-digit display. setTime fills
 * the fields and the format methods build text from them, so a format call reads whatever the last
 * setTime left behind.
 */
package com.veltavo.stopwatch.activity;

public final class ElapsedTime {
    String hoursTens;
    String hoursOnes;
    String minutesTens;
    String minutesOnes;
    String secondsTens;
    String secondsOnes;
    String hundredthsTens;
    String hundredthsOnes;

    /**
     * These start at -1 so the first setTime always differs and fills every digit string; later
     * calls rebuild a pair only when its value changes.
     */
    int hours = -1;
    int minutes = -1;
    int seconds = -1;
    int tenths = -1;
    int hundredths = -1;

    public ElapsedTime() {
        setTime(0, false);
    }

    public ElapsedTime(final long elapsed) {
        setTime(elapsed, true);
    }


    /**
     * Example: 3,723,456 ms gives 1 hour, 2 minutes, 3 seconds and 456 ms left over, so tenths
     * becomes 4 and hundredths becomes 45.
     */
    public final void setTime(final long elapsed, boolean hundredths) {
        long temp = elapsed;
        int newHours = 0;
        if (temp >= 3600000) {
            newHours = (int) (temp / 3600000);
            temp = temp % (3600 * 1000);
        }
        int newMinutes = 0;
        if (temp >= 60000) {
            newMinutes = (int) (temp / 60000);
            temp = temp % 60000;
        }
        int newSeconds = 0;
        if (temp >= 1000) {
            newSeconds = (int) (temp / 1000);
            temp = temp % 1000;
        }
        int newTenths = (int) temp;
        tenths = newTenths / 100;
        this.hundredths = newTenths / 10;

        if (newHours != hours) {
            hours = newHours;
            // Prefixing 0 and keeping the last two characters pads single digits: 7 becomes "07"
            // with tens 0 and ones 7, while 123 hours keeps only 2 and 3.
            String value = "0" + hours;
            int length = value.length();
            hoursTens = value.substring(length - 2, length - 1);
            hoursOnes = value.substring(length - 1, length);
        }
        if (newMinutes != minutes) {
            minutes = newMinutes;
            String value = "0" + minutes;
            int length = value.length();
            minutesTens = value.substring(length - 2, length - 1);
            minutesOnes = value.substring(length - 1, length);
        }
        if (newSeconds != seconds) {
            seconds = newSeconds;
            String value = "0" + seconds;
            int length = value.length();
            secondsTens = value.substring(length - 2, length - 1);
            secondsOnes = value.substring(length - 1, length);
        }
        // The hundredths strings are rebuilt only when asked for, so after the no-argument
        // constructor they stay null.
        if (hundredths) {
            String value = "0" + this.hundredths;
            int length = value.length();
            hundredthsTens = value.substring(length - 2, length - 1);
            hundredthsOnes = value.substring(length - 1, length);
        }
    }

    /**
     * The hours tens digit is prepended only from 10 hours up, so one hour and two minutes gives
     * 1:02.
     */
    public final String formatHoursMinutes() {
        final String time = hoursOnes + ":" + minutesTens + minutesOnes;
        return hours > 9 ? hoursTens + time : time;
    }


    public final String formatWithTenths() {

        final String time = hoursOnes + ":" + minutesTens + minutesOnes + ":" + secondsTens +
              secondsOnes + "." + tenths;
        return hours > 9 ? hoursTens + time : time;
    }

    /**
     * String formatted as per the timer view
     */
    @Override
    public final String toString() {
        // Reads the numeric hundredths padded to two digits rather than the digit strings, so it
        // works after setTime(..., false); the example above yields 1:02:03.45.
        String value = hundredths + "";
        if (value.length() < 2) value = "0" + value;
        String time = hoursOnes + ":" + minutesTens + minutesOnes + ":" + secondsTens +
              secondsOnes + "." + value;
        return hours > 9 ? hoursTens + time : time;
    }
}
