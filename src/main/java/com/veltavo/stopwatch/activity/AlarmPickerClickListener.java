/*
 * Reacts to a choice in a timer's sound menu, where item 0 opens a single-choice dialog of the
 * four built-in alarms and item 1 launches the system ringtone picker. Both branches start from
 * the timer's own alarm string when it is non-empty, and otherwise from a value in the shared
 * "StopWatch" preferences ("alarmSelection" or "ringSelection"). A built-in choice is handled
 * later by NameAlarmClickListener. A ringtone choice comes back through the activity's result
 * callback, keyed by the timer id used as the request code.
 */
package com.veltavo.stopwatch.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import com.veltavo.stopwatch.R;
import com.veltavo.stopwatch.TimerState;

/**
 * Handles clicks on the sound menu of a timer: the first item picks one of the
 * built-in alarms, the second opens the system ringtone picker.
 */
final class AlarmPickerClickListener implements DialogInterface.OnClickListener {
    final GroupListFragment owner;
    final TimerState timer;

    AlarmPickerClickListener(final GroupListFragment owner, final TimerState timer, final int which) {
        this.owner = owner;
        this.timer = timer;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        switch (which) {
            case 0: {
                AlertDialog.Builder builder = new AlertDialog.Builder(owner.getActivity());
                String defaultAlarm = owner.getResources().getString(R.string.default_alarm);
                String alarm = owner.getResources().getString(R.string.alarm);
                String selection = owner.getActivity().getSharedPreferences(
                        "StopWatch", Activity.MODE_PRIVATE | Context.MODE_MULTI_PROCESS)
                        .getString("alarmSelection", "default");
                final String timerSelection = timer.getAlarm();
                // The timer's own setting overrides the app-wide preference, so each timer can
                // keep a different alarm.
                if (timerSelection != null && timerSelection.length() > 0) {
                    selection = timerSelection;
                }
                // Maps the selection to a row index; for example "alarm2" checks row 2, and any
                // other string, including a ringtone URI, checks row 3.
                int checked = "default".equals(selection) ? 0
                        : "alarm1".equals(selection) ? 1
                        : "alarm2".equals(selection) ? 2 : 3;
                CharSequence[] items = {defaultAlarm, alarm + " 1", alarm + " 2", alarm + " 3"};
                builder.setTitle(R.string.alarm)
                        .setSingleChoiceItems(items, checked, new NameAlarmClickListener(owner, timer, 1))
                        .setNegativeButton(R.string.cancel, new NoOpClickListener(0));
                builder.create().show();
                break;
            }
            case 1:
                SharedPreferences sharedPreferences = owner.getActivity().getSharedPreferences(
                        "StopWatch", Activity.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
                Uri currentUri = Uri.parse(sharedPreferences.getString("ringSelection", ""));
                final String title = timer.getAlarm();
                // If the timer has its own alarm string it replaces the preference URI; should
                // parsing throw, the preference URI is kept.
                if (title != null && title.length() > 0) {
                    try {
                        currentUri = Uri.parse(title);
                    } catch (Exception ignored){}
                }
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_INCLUDE_DRM, true);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, currentUri);
                // The timer id is used as request code so the result can be matched to the timer.
                Log.d("TimerListFragmentClicks", "startActivityForResult ringtone, request code " + timer.getTimerId());
                owner.getActivity().startActivityForResult(intent, timer.getTimerId());
                break;
        }
        // Runs for every item, so the sound menu closes even for indexes the switch does not
        // handle.
        dialogInterface.dismiss();
    }
}
