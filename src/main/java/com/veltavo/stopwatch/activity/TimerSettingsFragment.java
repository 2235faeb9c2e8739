/*
 * Builds the timer settings screen in code and previews built-in alarm sounds. onCreate opens four
 * raw sound resources, creates one MediaPlayer, and adds preferences for the action after a
 * countdown, alarm type, built-in alarm or ringtone, volume, alarm duration, vibration, sound and
 * screen-on. Choosing a built-in alarm calls playAlarm through AlarmPreferenceChangeListener,
 * which replays the chosen sound on the shared player. onDestroy removes the pending stop task and
 * releases the player and sound descriptors.
 */
package com.veltavo.stopwatch.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;
import android.util.Log;

import settings.AppSettings;

import com.veltavo.stopwatch.R;
import com.veltavo.stopwatch.SeekBarPreference;

import java.io.IOException;

public class TimerSettingsFragment extends PreferenceFragment {


    /**
     * A single player reused for every preview; it is valid from onCreate until onDestroy releases
     * it.
     */
    MediaPlayer player;
    /**
     * Descriptors into the app package, opened in onCreate and closed in onDestroy; each carries
     * the offset and length of its sound within the package file.
     */
    private AssetFileDescriptor defaultSound;
    private AssetFileDescriptor alarm1Sound;
    private AssetFileDescriptor alarm2Sound;
    private AssetFileDescriptor alarm3Sound;

    /**
     * Posted 3000 ms after a preview of the default alarm and removed again in onDestroy.
     */
    private Runnable stopAlarmTask = new TimerRefreshTask(2, this);
    /**
     * Bound to the looper of the thread that constructs the fragment, so posted tasks run there.
     */
    private final Handler handler = new Handler();

    /**
     * Maps 'alarm1' to 'alarm3' to their sounds and anything else, null included, to the default
     * sound; only the literal 'default' also schedules stopAlarmTask. Requires onCreate to have
     * run, since the player and descriptors come from there.
     */
    static void playAlarm(TimerSettingsFragment fragment, String val) {
        boolean stop = false;
        if ("default".equals(val)) {
            stop = true;
        }
        AssetFileDescriptor sound = fragment.defaultSound;
        if ("alarm1".equals(val)) {
            sound = fragment.alarm1Sound;
        } else if ("alarm2".equals(val)) {
            sound = fragment.alarm2Sound;
        } else if ("alarm3".equals(val)) {
            sound = fragment.alarm3Sound;
        }
        try {
            // reset returns the player to its idle state whatever it was doing, which
            // setDataSource needs, so a new preview can replace one still playing.
            fragment.player.reset();
            fragment.player.setAudioStreamType(AudioManager.STREAM_ALARM);
            // The offset and length select just this sound within the package file the descriptor
            // refers to.
            fragment.player.setDataSource(sound.getFileDescriptor(), sound.getStartOffset(), sound.getLength());
            fragment.player.prepare();
            fragment.player.start();
            if (stop) {
                Handler h = fragment.handler;
                h.postDelayed(fragment.stopAlarmTask, 3000);
            }
        } catch (Exception e) {
            // Any failure is logged and leaves the preview unplayed; the listener still accepts
            // the preference change.
            Log.e("StopWatch", "couldnt open alarm", e);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Opened once here rather than per preview; playAlarm reads them on each selection.
        defaultSound = getResources().openRawResourceFd(AppSettings.getSoundResId("default"));
        alarm1Sound = getResources().openRawResourceFd(AppSettings.getSoundResId("alarm1"));
        alarm2Sound = getResources().openRawResourceFd(AppSettings.getSoundResId("alarm2"));
        alarm3Sound = getResources().openRawResourceFd(AppSettings.getSoundResId("alarm3"));
        player = new MediaPlayer();

        Resources res = getResources();

        // Set before the screen and preferences are created so every key below is stored in the
        // 'StopWatch' file read elsewhere in the app.
        PreferenceManager preferenceManager = getPreferenceManager();
        preferenceManager.setSharedPreferencesName(
                "StopWatch");
        PreferenceScreen screen = preferenceManager.createPreferenceScreen(getActivity());
        this.setPreferenceScreen(screen);

        PreferenceCategory countdownCategory = new PreferenceCategory(getActivity());
        countdownCategory.setTitle(R.string.countdown);
        screen.addPreference(countdownCategory);

        String stopAndReset = res.getString(R.string.countdown_and_stop);
        String countdownAndRepeat = res.getString(R.string.countdown_and_repeat);
        String countdownThenUp = res.getString(R.string.countdown_then_up);
        String startNext = res.getString(R.string.countdown_then_start_next);

        // An empty or missing 'default' is written as 'countdownAndStop', so the list shows a
        // selection; CountdownStartListener treats that value as no extra action.
        if ("".equals(this.getActivity().getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS).getString("default", ""))) {
            SharedPreferences.Editor e = this.getActivity().getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS).edit();
            e.putString("default", "countdownAndStop");
            e.commit();
        }

        // Labels and values are parallel arrays: entry i is shown and value i is stored, so both
        // orders must match. The values are the strings CountdownStartListener compares against.
        String[] countdownPlayOptions = {stopAndReset, countdownAndRepeat, countdownThenUp, startNext};
        String[] countdownPlayValues = {"countdownAndStop", "countdownAndRepeat", "countdownAndUp", "countdownAndStartNext"};

        ListPreference lp = new ListPreference(this.getActivity());
        lp.setEntries(countdownPlayOptions);
        lp.setEntryValues(countdownPlayValues);
        lp.setDialogTitle(R.string.default_countdown);
        lp.setKey("default");
        lp.setTitle(R.string.default_countdown);
        countdownCategory.addPreference(lp);

        String ringtone = res.getString(R.string.ringtone);
        String defaultAlarm = res.getString(R.string.default_alarm);
        String alarm = res.getString(R.string.alarm);
        String[] alarmPlayOptions = {alarm, ringtone};
        String[] alarmPlayValues = {"alarmInternal", "alarmRing"};

        ListPreference alarmTypePref = new ListPreference(this.getActivity());
        alarmTypePref.setEntries(alarmPlayOptions);
        alarmTypePref.setEntryValues(alarmPlayValues);
        alarmTypePref.setDialogTitle(R.string.alarm_selection);
        alarmTypePref.setKey("alarmType");
        alarmTypePref.setTitle(R.string.alarm_selection);
        screen.addPreference(alarmTypePref);

        String[] bellAlarmsOptions = {defaultAlarm, alarm + " 1", alarm + " 2", alarm + " 3"};
        String[] bellAlarmsValues = {"default", "alarm1", "alarm2", "alarm3"};
        lp = new ListPreference(this.getActivity());
        lp.setEntries(bellAlarmsOptions);
        lp.setEntryValues(bellAlarmsValues);
        lp.setDialogTitle(R.string.alarm);
        lp.setKey("alarmSelection");
        lp.setTitle(R.string.alarm);
        screen.addPreference(lp);
        // Mode 0 previews each newly chosen built-in alarm.
        lp.setOnPreferenceChangeListener(new AlarmPreferenceChangeListener(this, 0));

        final RingtonePreference ringtonePreference = new RingtonePreference(getActivity());
        ringtonePreference.setRingtoneType(RingtoneManager.TYPE_ALL);
        ringtonePreference.setKey("ringSelection");
        ringtonePreference.setTitle(ringtone);
        screen.addPreference(ringtonePreference);
        // Mode 1 accepts the picked ringtone without playing it.
        ringtonePreference.setOnPreferenceChangeListener(new AlarmPreferenceChangeListener(this, 1));

        // Only one alarm source is enabled at a time: the ringtone picker for 'alarmRing', the
        // built-in list for 'alarmInternal'. Here lp still refers to the built-in alarm list,
        // which AlarmTypeChangeListener also receives, so both uses must stay before lp is
        // reassigned below.
        if (AppSettings.getAlarmType(this.getActivity()).equals("alarmInternal")) {
            ringtonePreference.setEnabled(false);
            lp.setEnabled(true);
        } else {
            ringtonePreference.setEnabled(true);
            lp.setEnabled(false);
        }

        alarmTypePref.setOnPreferenceChangeListener(new AlarmTypeChangeListener(ringtonePreference, lp));

        res.getString(R.string.notification);
        Preference volumeControlPref = new SeekBarPreference(getActivity(), null);
        volumeControlPref.setTitle(R.string.volume);
        screen.addPreference(volumeControlPref);

        // Reading with the 5-second fallback and writing it back makes sure the key is stored
        // before the duration list is shown.
        String val = this.getActivity().getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS).getString("alarmDuration", "alarm5seconds");
        SharedPreferences.Editor e = this.getActivity().getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS).edit();
        e.putString("alarmDuration", val);
        e.commit();

        // Parallel arrays again; for example, choosing '10s' stores 'alarm10seconds'.
        String[] timeFrameTitles = {"2s", "5s", "10s", "20s", res.getString(R.string.until_cancelled)};
        String[] timeFrameVals = {"alarm2seconds", "alarm5seconds", "alarm10seconds", "alarm20seconds", "alarmUntilCanceled"};
        lp = new ListPreference(this.getActivity());
        lp.setEntries(timeFrameTitles);
        lp.setEntryValues(timeFrameVals);
        lp.setDialogTitle(R.string.alarm_duration);
        lp.setKey("alarmDuration");
        lp.setTitle(R.string.alarm_duration);
        screen.addPreference(lp);

        Preference vibratePref = new CheckBoxPreference(getActivity());
        vibratePref.setKey("vibrate");
        vibratePref.setTitle(R.string.vibrate);
        screen.addPreference(vibratePref);

        Preference playNotificationPref = new CheckBoxPreference(getActivity());
        playNotificationPref.setKey("sound");
        playNotificationPref.setTitle(R.string.sound);

        screen.addPreference(playNotificationPref);

        Preference turnScreenOnPref = new CheckBoxPreference(getActivity());
        turnScreenOnPref.setKey("screenOn");
        turnScreenOnPref.setTitle(R.string.turn_screen_on);
        screen.addPreference(turnScreenOnPref);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The stop task is removed before the player is released so it does not run after the
        // fragment is gone; an IOException while closing the descriptors is only logged.
        handler.removeCallbacks(stopAlarmTask);
        player.release();
        try {
            defaultSound.close();
            alarm1Sound.close();
            alarm2Sound.close();
            alarm3Sound.close();
        } catch (IOException e) {
            Log.e("StopWatch", "couldnt close alarm", e);
        }
    }

}
