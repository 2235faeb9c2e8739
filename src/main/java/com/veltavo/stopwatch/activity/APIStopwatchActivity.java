/*
 * Handles the standard set-timer intent from other apps. For a positive length it creates, saves
 * and starts a countdown with its alarm and notification, then opens the main stopwatch screen
 * unless asked to skip the UI. It finishes in every case.
 */
package com.veltavo.stopwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.AlarmClock;

import com.veltavo.stopwatch.R;
import com.veltavo.stopwatch.TimerState;

import app.database.TimerDao;
import settings.AppSettings;

public class APIStopwatchActivity extends StopWatchActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        if (intent != null && AlarmClock.ACTION_SET_TIMER.equals(intent.getAction())) {
            final int lengthSeconds = intent.getIntExtra(AlarmClock.EXTRA_LENGTH, 0);
            final boolean skipUi = intent.getBooleanExtra(AlarmClock.EXTRA_SKIP_UI, false);
            if (lengthSeconds > 0) {
                TimerState timer = new TimerState();
                timer.setName(getResources().getString(R.string.countdown));
                // EXTRA_LENGTH is in seconds and the duration is in milliseconds, so a length of
                // 90 becomes 90000.
                timer.setDuration(lengthSeconds * 1000);
                final String mode = AppSettings.getCountdownMode(this);
                // The countdown-mode setting turns on at most one follow-up behaviour; any other
                // value leaves a plain countdown.
                if ("countdownAndRepeat".equals(mode)) {
                    timer.setAutoRestart(true);
                } else if ("countdownAndUp".equals(mode)) {
                    timer.setContinueAfterEnd(true);
                } else if ("countdownAndStartNext".equals(mode)) {
                    timer.setStartNext(true);
                }
                timer.reset();
                // The timer is inserted in its reset state first, then toggled to running at the
                // current elapsed-realtime clock and saved again; only after that are the alarm
                // and notification built from it.
                new TimerDao(timerStore).insert(timer);
                final long elapsed = SystemClock.elapsedRealtime();
                timer.toggle(elapsed);
                timer.save(timerStore);
                TimerView.scheduleAlarm(this, timer);
                TimerView.updateNotification(this, timer);
            }
            if (!skipUi) {
                final Intent mainIntent = new Intent();
                mainIntent.setClass(this, StandardStopWatchActivity.class);
                startActivity(mainIntent);
            }
        }
        finish();
    }

    // no UI here; the activity finishes right away
    @Override
    protected final void enterBigMode() {
    }

    @Override
    protected final void initStopWatch() {
    }
}
