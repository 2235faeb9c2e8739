package com.veltavo.stopwatch;

import app.database.LapDao;
import app.database.StopwatchDatabase;

public final class Lap {
    protected int index;
    protected long timestamp;
    protected int lapNumber;
    protected long splitTime;
    protected long totalTime;
    protected String label;
    protected long timerId;

    public static void persistTimer(TimerState timer, StopwatchDatabase context) {
        new LapDao(context).deleteByTimerId(timer.getTimerId());
    }


    /**
     * @return the index
     */
    public final int getIndex() {
        return index;
    }


    /**
     * @return the timestamp
     */
    public final long getTimestamp() {
        return timestamp;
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


    public final void setIndex(int index) {
        this.index = index;
    }


    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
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
