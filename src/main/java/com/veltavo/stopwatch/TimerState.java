/*
 * Keeps the state of a single timer that either counts up like a stopwatch or counts down from a
 * duration. toggle starts and pauses the timer. getCurrentTime and getLapTime derive the displayed
 * values from stored clock marks rather than from a ticking counter. getCurrentTime also handles
 * the end of a countdown by switching to count-up, restarting or resetting. Laps are appended in
 * memory and saved asynchronously, and save and savePosition write the timer through TimerDao.
 */
package com.veltavo.stopwatch;

import android.os.SystemClock;

import app.database.StopwatchDatabase;
import app.database.TimerDao;

import java.util.ArrayList;

public final class TimerState {
    public boolean countUp;
    protected long startTime;
    /**
     * When counting up, lastUpdate equal to startTime means the timer is running; otherwise
     * lastUpdate holds the moment it was paused.
     */
    protected long lastUpdate;
    protected long lapStartTime;
    /**
     * Holds the Lap objects added by addLap since the last reset.
     */
    protected ArrayList laps;
    protected int lapCount;
    /**
     * Absolute clock time at which a running countdown reaches zero; remaining holds the time left
     * while paused, and duration the full length that reset restores.
     */
    protected long endTime;
    protected long remaining;
    protected long duration;
    protected String alarm;
    protected String alarmType;
    protected boolean startNext;
    protected boolean reset;
    protected boolean continueAfterEnd;
    protected boolean autoRestart;
    protected int group;
    protected int timerId;
    protected String name;
    protected int position;
    public boolean active;

    {
        this.lapCount = 0;
    }

    {
        // All three marks start equal, so a new count-up timer that is not flagged reset reads as
        // running from its construction time.
        long tick = SystemClock.elapsedRealtime();
        this.startTime = tick;
        this.lastUpdate = tick;
        this.lapStartTime = tick;
        this.laps = new ArrayList();
    }

    /**
     * Returns whatever TimerDao finds for the id; callers in this package treat null as a missing
     * timer.
     */
    public static TimerState load(StopwatchDatabase db, long timerId) {
        return new TimerDao(db).findById(timerId);
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }


    public final void setRemaining(long remaining) {
        this.remaining = remaining;
    }


    public final void setContinueAfterEnd(boolean continueAfterEnd) {
        this.continueAfterEnd = continueAfterEnd;
    }


    public final void setGroup(int group) {
        this.group = group;
    }


    public final void setTimerId(int timerId) {
        this.timerId = timerId;

    }


    public final void setLapCount(int lapCount) {
        this.lapCount = lapCount;
    }


    public final void setAutoRestart(boolean autoRestart) {
        this.autoRestart = autoRestart;
    }


    public final void setName(String name) {
        this.name = name;
    }


    public final void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }


    public final void setPosition(int position) {
        this.position = position;
    }


    public final void setReset(boolean reset) {
        this.reset = reset;
    }


    public final void setLapStartTime(long lapStartTime) {
        this.lapStartTime = lapStartTime;
    }


    public final void setLaps(ArrayList laps) {
        this.laps = laps;
    }


    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }


    public final Lap addLap(StopwatchDatabase context, String label, long now) {
        long splitTime = now - this.lapStartTime;
        this.lapStartTime = now;
        Lap lap = new Lap();
        lap.setTimerId(this.timerId);
        // Pre-increment makes the first lap number 1 and stores the new count on the timer.
        lap.setLapNumber(++this.lapCount);
        lap.setSplitTime(splitTime);
        // Example: startTime 0, lapStartTime 4000, now 10000 gives split 6000 and total 10000, and
        // lapStartTime moves to 10000.
        lap.setTotalTime(now - this.startTime);
        StringBuilder stringBuilder = new StringBuilder();
        // A label of "Lap" becomes "Lap 1"; a null label is appended as "null".
        stringBuilder.append(label).append(" ").append(lap.getLapNumber());
        lap.setLabel(stringBuilder.toString());
        this.laps.add(lap);
        // The thread also saves this timer, which stores the updated lapCount and lapStartTime
        // along with the lap.
        new SaveTimerThread(this, lap, context).start();
        return lap;

    }

    /**
     * Starts or stops the timer.
     *
     * @return true if the timer is now running
     */
    public final boolean toggle(long now) {
        // Returns true only when this call leaves the timer running.
        if (this.countUp) {
            if (!this.active) {
                // Starting after a reset puts every mark at now, which also skips the pause shift
                // below.
                if (this.reset) {
                    this.startTime = now;
                    this.lastUpdate = now;
                    this.lapStartTime = now;
                    this.reset = false;
                }
                if (this.lastUpdate != this.startTime) {
                    // Shifts the marks forward by the pause length, keeping both elapsed times.
                    // Example: start 1000, lap start 3000, paused at 5000, now 9000 gives start
                    // 5000 and lap start 7000.
                    this.startTime = now - (this.lastUpdate - this.startTime);
                    this.lapStartTime = now - (this.lastUpdate - this.lapStartTime);
                    // Making lastUpdate equal startTime again marks the timer as running.
                    this.lastUpdate = this.startTime;
                }
                this.active = true;
                return true;
            }
            this.active = false;
            this.lastUpdate = now;
        } else {
            if (!this.active) {
                // Example: remaining 60000 at now 1000 gives endTime 61000; the other marks are
                // also set to endTime so a later switch to count-up measures from the end.
                this.endTime = this.remaining + now;
                this.startTime = this.endTime;
                this.lastUpdate = this.endTime;
                this.lapStartTime = this.endTime;
                this.active = true;
                this.reset = false;
                return true;
            }
            this.active = false;
            // Pausing stores what is left, so the next start computes a new endTime from it.
            this.remaining = this.endTime - now;
        }
        return false;
    }

    public final void save(StopwatchDatabase context) {
        new TimerDao(context).update(this);
    }

    public final void savePosition(StopwatchDatabase context) {
        // Writes only the position for this timer id, without saving the rest of its state.
        new TimerDao(context).updatePosition(this.position, this.timerId);
    }

    public final long getLapTime() {
        long time = 0L;
        // Count-down and reset timers always report a lap time of 0.
        if (this.countUp && !this.reset) {
            // stopped timer should already have elapsed time set
            if (this.lastUpdate == this.startTime) {
                // so if not stopped
                time = SystemClock.elapsedRealtime();
            } else {
                // when stopping, use elapsed time already set
                time = this.lastUpdate;
            }
            // Example: running, lapStartTime 7000, clock 12000 gives 5000.
            time -= this.lapStartTime;
        }
        return time;
    }

    /**
     * Not a pure getter: for a countdown past its end, this call can change the mode or restart or
     * reset the timer.
     */
    public final long getCurrentTime() {
        long time = 0L;
        if (this.countUp) {
            if (!this.reset) {
                // stopped timer should already have elapsed time set
                if (this.lastUpdate == this.startTime) {
                    // so if not stopped
                    time = SystemClock.elapsedRealtime();
                } else {
                    // when stopping, use elapsed time already set
                    time = this.lastUpdate;
                }
                time -= this.startTime;
            }
        } else if (!this.reset && this.active) {
            long left = this.endTime - SystemClock.elapsedRealtime();
            // The call that finds the countdown past its end returns 0 whichever branch runs.
            if (left < 0L) {
                if (this.continueAfterEnd) {
                    // Because toggle set startTime and lastUpdate to endTime, later calls count up
                    // from the moment the countdown ended.
                    this.countUp = true;
                } else if (this.autoRestart) {
                    this.active = false;
                    this.remaining = this.duration;
                    this.duration = this.remaining;
                    // Restarting from the old endTime rather than the current clock gives a new
                    // endTime of endTime plus duration, so late polling causes no drift.
                    this.toggle(this.endTime);
                } else {
                    this.active = false;
                    this.reset();
                }
            } else {
                time = left;
            }
        } else {
            // Paused or reset countdowns show the stored remaining time, which reset sets to the
            // full duration.
            time = this.remaining;
        }
        return time;
    }

    /**
     * @return the alarm
     */
    public final String getAlarm() {
        // A null alarm is returned as an empty string.
        return this.alarm == null ? "" : this.alarm;
    }


    /**
     * @return the alarm type
     */
    public final String getAlarmType() {
        // A null alarm type is returned as an empty string.
        return this.alarmType == null ? "" : this.alarmType;
    }


    /**
     * @return the duration
     */
    public final long getDuration() {
        return this.duration;
    }


    public final long getEndTime() {
        return endTime;
    }


    public final long getRemaining() {
        return remaining;
    }


    public final int getGroup() {
        return group;
    }


    public final int getTimerId() {
        return timerId;
    }


    public final int getLapCount() {
        return lapCount;
    }


    public final String getName() {
        return name;
    }


    public final long getLastUpdate() {
        return lastUpdate;
    }


    public final int getPosition() {
        return position;
    }


    public final long getLapStartTime() {
        return lapStartTime;
    }


    public final ArrayList getLaps() {
        // Returns the live list, so changes made by callers change this timer's laps.
        return laps;
    }


    public final long getStartTime() {
        return startTime;
    }


    public final boolean isStartNext() {
        return startNext;
    }


    public final boolean isContinueAfterEnd() {
        return continueAfterEnd;
    }


    public final boolean isAutoRestart() {
        return autoRestart;
    }


    public final boolean isReset() {
        return reset;
    }

    public final void reset() {
        this.reset = true;
        this.active = false;
        this.remaining = this.duration;
        this.duration = this.remaining;
        // A positive duration puts the timer back into count-down mode, undoing the switch made by
        // continueAfterEnd; a zero or negative duration leaves the mode as it is.
        if (this.duration > 0L) {
            this.countUp = false;
        }
        this.startTime = SystemClock.elapsedRealtime();
        long tick = this.startTime;
        this.lastUpdate = tick;
        this.lapStartTime = tick;
        // Only the in-memory laps are cleared; stored laps are removed separately through
        // Lap.deleteForTimer.
        this.laps = new ArrayList();
        this.lapCount = 0;
    }

    public final void setAlarm(String alarm) {
        this.alarm = alarm;
    }


    public final void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }


    public final void setStartNext(boolean startNext) {
        this.startNext = startNext;
    }


    public final void setDuration(long duration) {
        this.duration = duration;
    }


}
