/*
 * Hosts one timer's detail screen in a SingleTimerFragment chosen by the "timer_id" extra. Around
 * that fragment it applies the colour scheme, checks at creation whether the device rebooted since
 * the last recorded elapsed time, and saves ringtone-picker results into the chosen timer. It
 * restarts itself when the colour scheme, font or dial preference changes. While started, it
 * listens for countdown-finished broadcasts so a chained timer can refresh the fragment.
 */
package com.veltavo.stopwatch.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.veltavo.stopwatch.BootUpdate;
import com.veltavo.stopwatch.R;
import com.veltavo.stopwatch.TimerState;

import app.database.StopwatchDatabase;
import settings.AppSettings;
import theme.ColorScheme;

public class SingleTimerActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    protected StopwatchDatabase timerDatabase;
    /**
     * Read by SingleTimerChainedTimerReceiver and by the preference restart; both rely on onCreate
     * having set it.
     */
    SingleTimerFragment fragment;
    ColorScheme theme;
    SingleTimerChainedTimerReceiver chainedReceiver =
            new SingleTimerChainedTimerReceiver(this);

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d("SingleTimerActivity", "activity got ringtone picker result");
        Log.d("SingleTimerActivity", "got ringtone picker result, request code " + requestCode);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        Uri uri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
        if (uri == null || timerDatabase == null) {
            return;
        }
        Log.d("SingleTimerActivity", "got ringtone picker result uri " + uri.toString());

        TimerState timer;
        // When the fragment shows that same timer, its in-memory object is edited and saved so the
        // fragment's copy and the database agree; any other ID is loaded from the database.
        if (fragment.timer != null && fragment.timer.getTimerId() == requestCode) {
            Log.d("SingleTimerActivity", "updating individual ringtone " + requestCode);
            timer = fragment.timer;
            timer.setAlarm(uri.toString());
            timer.setAlarmType("alarmRing");
            timer.save(timerDatabase);
        } else {
            timer = TimerState.load(timerDatabase, requestCode);
            if (timer != null) {
                Log.d("SingleTimerActivity", "updating individual ringtone  " + requestCode);
                timer.setAlarm(uri.toString());
                timer.setAlarmType("alarmRing");
                timer.save(timerDatabase);
            } else {
                Log.d("SingleTimerActivity", "timer is null " + requestCode);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        theme = ColorScheme.load(this, AppSettings.getColorScheme(this));
        // setTheme has to come before super.onCreate so that the scheme's theme applies when the
        // window and action bar are created.
        setTheme(theme.themeResId);

        super.onCreate(savedInstanceState);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(theme.backgroundColor));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();
        Log.i("SingleTimerActivity", "Set theme to " + AppSettings.getColorScheme(this));

        timerDatabase = StopwatchDatabase.getInstance(this);

        setContentView(R.layout.activity_single_timer);

        Intent intent = getIntent();
        // -1 is passed to the fragment unchanged when no ID was given.
        int id = intent.getIntExtra("timer_id", -1);
        Log.i("SingleTimerActivity", "Got timer ID " + id);
        fragment = new SingleTimerFragment();
        fragment.timerId = id;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, fragment);
        ft.commit();

        // Elapsed time going backwards means the device was rebooted
        long currentElapsed = SystemClock.elapsedRealtime();
        long previousElapsed = getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS)
                .getLong("timeElapsed", 0);
        SharedPreferences.Editor settings = getSharedPreferences("StopWatch",
                Context.MODE_MULTI_PROCESS).edit();
        // The new value is stored before the comparison, so the next launch compares against this
        // one; with 5000000 ms stored and 60000 ms now, applyTimeShift runs instead of refreshing
        // the offset.
        settings.putLong("timeElapsed", currentElapsed);
        settings.commit();
        if (currentElapsed < previousElapsed) {
            BootUpdate.applyTimeShift(this, timerDatabase);
            Log.i("SingleTimerActivity",
                    "currentElapsed was less then previousElapsed");
        } else { // update time offset
            // Example: a wall clock of 1000000 ms and an elapsed time of 300000 ms store 700000
            // ms, the wall-clock time at which the elapsed clock read zero.
            AppSettings.setTimeDifference(this, System.currentTimeMillis() - currentElapsed);
        }
        // Paired with the unregister call in onDestroy, so the restart logic stays active for the
        // activity's whole life, not only while it is visible.
        getSharedPreferences("StopWatch", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // No items are added; returning true keeps the options menu enabled.
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        int itemId = item.getItemId();
        // The up arrow enabled in onCreate arrives here and closes this screen; every item is
        // reported as handled.
        if (itemId == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    protected final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Log.i("SingleTimerActivity", "onDestroy");
        getSharedPreferences("StopWatch", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only these three keys restart the screen; the new intent carries the current fragment's
        // timer ID, so the same timer reopens with the new look.
        if ("colorScheme".equals(key) ||
                "font".equals(key) ||
                "showdial".equals(key)) {
            // restart activity
            finish();
            final Intent reIntent = new Intent(this, getClass()).putExtra("timer_id", fragment.timerId);
            startActivity(reIntent);
        }
    }

    @Override
    protected final void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so chained-timer updates reach the fragment
        // only while the activity is visible; RECEIVER_NOT_EXPORTED limits them to this app.
        IntentFilter chainedFilter = new IntentFilter("com.veltavo.stopwatch.COUNTDOWN_FINISHED");
        registerReceiver(chainedReceiver, chainedFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected final void onStop() {
        super.onStop();
        unregisterReceiver(chainedReceiver);
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment gets each key first; keys it does not handle fall back to the default
        // handling.
        if (fragment != null && fragment.handleKey(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
