package com.veltavo.stopwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.AlarmClock;

import com.veltavo.stopwatch.R;
import com.veltavo.stopwatch.Timer;

import prefs.Preferences;
import storage.TimerWriter;

public class APIStopwatchActivity extends StopWatchActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        if (intent != null && AlarmClock.ACTION_SET_TIMER.equals(intent.getAction())) {
            final int lengthSeconds = intent.getIntExtra(AlarmClock.EXTRA_LENGTH, 0);
            final boolean skipUi = intent.getBooleanExtra(AlarmClock.EXTRA_SKIP_UI, false);
            if (lengthSeconds > 0) {
                Timer timer = new Timer();
                timer.setType(0);
                timer.setName(getResources().getString(R.string.countdown));
                timer.setDuration(lengthSeconds * 1000);
                final String mode = Preferences.getCountdownMode(this);
                if ("countdownAndRepeat".equals(mode)) {
                    timer.setRepeat(true);
                } else if ("countdownAndUp".equals(mode)) {
                    timer.setCountUp(true);
                } else if ("countdownAndStartNext".equals(mode)) {
                    timer.setStartNext(true);
                }
                timer.initialize();
                TimerWriter writer = new TimerWriter(timerDatabase);
                writer.write(timer);
                final long elapsed = SystemClock.elapsedRealtime();
                timer.start(elapsed);
                timer.save(timerDatabase);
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
    protected final void updateUi() {
    }

    @Override
    protected final void initUi() {
    }
}
