/*
 * Background thread that stores TimerView's timer in the database, refreshes its notification from
 * the same timer and logs the result. The started flag only changes the log text.
 */
package com.veltavo.stopwatch.activity;

import android.content.Context;
import android.util.Log;

import app.database.StopwatchDatabase;

// saves a started or stopped timer and updates its notification
final class TimerTickThread extends Thread {
    final TimerView timerView;
    final StopwatchDatabase database;
    final boolean started;
    final Context context;

    TimerTickThread(TimerView view, StopwatchDatabase db, boolean started, Context context) {
        this.timerView = view;
        this.database = db;
        this.started = started;
        this.context = context;
    }

    @Override
    public final void run() {
        // Saving comes first, so the notification is built after the new state is written.
        timerView.timer.save(database);
        TimerView.updateNotification(context, timerView.timer);
        Log.i("Timer", "Timer " + timerView.timer.getTimerId() + " saved, running " + started);
    }
}
