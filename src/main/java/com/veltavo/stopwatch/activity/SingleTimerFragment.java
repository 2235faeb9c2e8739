/*
 * Shows one stored timer on its own screen: onCreateView loads it by timerId, builds a TimerView
 * row and an optional dial from the saved preferences and theme, and hands both to a
 * SingleTimerDisplay. onResume and onPause start and stop that display's tick loop, and handleKey
 * lets the volume keys drive the row when the setting is on.
 */
package com.veltavo.stopwatch.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.veltavo.stopwatch.R;
import com.veltavo.stopwatch.TimerState;
import com.veltavo.stopwatch.ui.RadialArcView;

import app.database.StopwatchDatabase;
import settings.AppSettings;
import theme.ColorScheme;

/**
 * One timer on its own screen: its row (name, digits, start/stop, lap/reset, laps) and the dial.
 */
public final class SingleTimerFragment extends Fragment {
    /**
     * Must be set before the view is created, since onCreateView loads the timer by this id.
     */
    int timerId;
    TimerState timer;
    StopwatchDatabase timerDatabase;
    SingleTimerDisplay timerDisplay;
    private boolean volumeControl;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentActivity context = getActivity();
        View view = inflater.inflate(R.layout.single_timer, container, false);
        timerDatabase = StopwatchDatabase.getInstance(context);
        timer = TimerState.load(timerDatabase, timerId);
        // An unknown id leaves timerDisplay null, so resume, pause and key handling then do
        // nothing.
        if (timer == null) {
            Log.i("SingleTimerFragment", "no timer " + timerId);
            return view;
        }

        SharedPreferences prefs = context.getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS);
        boolean showHundredth = prefs.getBoolean("showHundredth", false);
        volumeControl = prefs.getBoolean("volumeControl", false);
        ColorScheme colorScheme = ColorScheme.load(context, AppSettings.getColorScheme(context));
        int font = AppSettings.getFontIndex(context);
        // Font indexes above 1 load a typeface from the assets; 0 and 1 keep the default one.
        Typeface typeface = (font > 1) ? Typeface.createFromAsset(context.getAssets(), AppSettings.FONT_ASSETS[font]) : null;

        // digit sizes as in the list
        int width = getResources().getDisplayMetrics().widthPixels;
        // On a 1080 px wide screen with hundredths this gives 1080 / 9 * 1.3 = 156 px, and the
        // digit height is 156 * 7 / 4 = 273 px; screens 400 px wide or less use 8 / 4 instead of 7
        // / 4.
        float textSize = (((float) width) / (showHundredth ? 9 : 8)) * 1.3f;
        int digitHeight = (int) (textSize * ((width > 400) ? 7 : 8) / 4);

        TimerView row = new TimerView(timer, context, timerDatabase, textSize, digitHeight, showHundredth,
                prefs.getBoolean("addLapOnStop", false), prefs.getBoolean("showCurrentLap", false),
                false, false, font, typeface, colorScheme, null, getString(R.string.lap));
        ((ViewGroup) view.findViewById(R.id.timerHolder)).addView(row.rootView);
        view.setBackgroundColor(colorScheme.backgroundColor);

        RadialArcView dial = view.findViewById(R.id.dial);
        if (AppSettings.isDialEnabled(context)) {
            dial.setStyle(AppSettings.getVariant(context));
            dial.setTheme(colorScheme.accentColor, colorScheme.secondHandColor, colorScheme.ringColor, true, false,
                    "Gemini".equals(colorScheme.name));
        } else {
            dial.setVisibility(View.GONE);
            // A null dial tells SingleTimerDisplay to skip all dial updates.
            dial = null;
        }
        timerDisplay = new SingleTimerDisplay(this, row, dial);
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (timerDisplay != null) {
            // Ticking runs only while the fragment is resumed, and stops again in onPause.
            timerDisplay.start();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (timerDisplay != null) {
            timerDisplay.stop();
        }
    }

    /**
     * Volume down is lap/reset, volume up is start/stop, when "volumeControl" is set.
     */
    public final boolean handleKey(int keyCode, KeyEvent event) {
        // Returns true only for the two volume keys with the setting on, so other keys keep their
        // normal handling.
        if (volumeControl && timerDisplay != null) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                timerDisplay.row.onSplitClicked(getActivity());
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                // Start and stop go through onTick with the elapsed-realtime clock, the same clock
                // the display loop passes to updateElapsed.
                timerDisplay.row.onTick(SystemClock.elapsedRealtime());
                return true;
            }
        }
        return false;
    }
}
