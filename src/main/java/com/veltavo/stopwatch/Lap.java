/*
 * Holds one recorded lap of a timer. TimerState.addLap fills it in, and SaveTimerThread inserts it
 * through LapDao. The static helper removes every stored lap that belongs to a given timer.
 */
package com.veltavo.stopwatch;

import app.database.LapDao;
import app.database.StopwatchDatabase;

/**
 * Each lap links back to its timer through timerId, which is a long here although TimerState keeps
 * its own id as an int.
 */
public final class Lap {
    protected int group;
    protected long id;
    protected int lapNumber;
    /**
     * Time from the previous lap mark to this one; addLap computes it as now minus the timer's
     * lapStartTime.
     */
    protected long splitTime;
    /**
     * Time from the timer's startTime to this lap mark, so it keeps growing across laps while
     * splitTime restarts each lap.
     */
    protected long totalTime;
    protected String label;
    protected long timerId;

    /**
     * Deletes the stored lap rows by the timer's id only; the TimerState's in-memory laps list is
     * left as it is.
     */
    public static void deleteForTimer(TimerState timer, StopwatchDatabase db) {
        new LapDao(db).deleteByTimerId(timer.getTimerId());
    }


    /**
     * @return the group
     */
    public final int getGroup() {
        return group;
    }


    /**
     * @return the id
     */
    public final long getId() {
        return id;
    }


    /**
     * @return the lapNumber
     */
    public final int getLapNumber() {
        return lapNumber;
    }


    /**
     * @return the splitTime
     */
    public final long getSplitTime() {
        return splitTime;
    }


    /**
     * @return the label
     */
    public final String getLabel() {
        return label;
    }


    /**
     * @return the timerId
     */
    public final long getTimerId() {
        return timerId;
    }


    /**
     * @return the totalTime
     */
    public final long getTotalTime() {
        return totalTime;
    }


    public final void setGroup(int group) {
        this.group = group;
    }


    public final void setId(long id) {
        this.id = id;
    }


    public final void setLapNumber(int lapNumber) {
        this.lapNumber = lapNumber;
    }


    public final void setSplitTime(long splitTime) {
        this.splitTime = splitTime;
    }


    public final void setLabel(String label) {
        this.label = label;
    }


    public final void setTimerId(long timerId) {
        this.timerId = timerId;
    }


    public final void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }


}
