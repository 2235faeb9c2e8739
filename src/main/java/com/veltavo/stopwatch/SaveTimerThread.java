/*
 * Writes a new lap and then the owning timer's state on a background thread, so addLap returns
 * without waiting on the database. The lap insert always runs before the timer update.
 */
package com.veltavo.stopwatch;

import app.database.LapDao;
import app.database.StopwatchDatabase;

final class SaveTimerThread
extends Thread {
    final Lap lap;
    final TimerState timer;
    final StopwatchDatabase db;

    SaveTimerThread(TimerState timer, Lap lap, StopwatchDatabase db) {
        this.timer = timer;
        this.lap = lap;
        this.db = db;
    }

    public final void run() {
        new LapDao(this.db).insert(this.lap);
        this.timer.save(this.db);
    }
}
