/*
 * Background thread that writes a floating timer's state to the database and then logs whether it
 * was started or stopped. The started flag only changes the log text, and the save runs off the
 * caller's thread.
 */
package com.veltavo.stopwatch;

import android.util.Log;

import app.database.StopwatchDatabase;

final class TimerStartThread extends Thread {
    final FloatingTimerService service;
    final TimerState timer;
    final StopwatchDatabase database;
    final boolean started;

    TimerStartThread(FloatingTimerService service, TimerState timer, StopwatchDatabase db, boolean started) {
        this.service = service;
        this.timer = timer;
        this.database = db;
        this.started = started;
    }

    @Override
    public final void run() {
        timer.save(database);
        Log.i("FloatingTimerService", "saved ID " + timer.getTimerId() + (started ? " started" : " stopped"));
    }
}
