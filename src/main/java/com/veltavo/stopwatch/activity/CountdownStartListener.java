/*
 * Starts or edits a countdown when the picker dialog's confirm button is pressed. The three picker
 * slots give hours, minutes and seconds. A positive total either creates, stores and shows a new
 * countdown row in the fragment's group, or updates the timer of the dialog's existing row. The
 * dialog is dismissed in every case.
 */
package com.veltavo.stopwatch.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import app.database.StopwatchDatabase;
import app.database.TimerDao;

import com.veltavo.stopwatch.R;
import com.veltavo.stopwatch.TimerState;

final class CountdownStartListener implements View.OnClickListener {

    final CountdownDialogFactory pickerHolder;
    final Resources resources;
    final StopwatchDatabase store;
    final Dialog dialog;
    final BaseTimerListFragment fragment;

    CountdownStartListener(CountdownDialogFactory pickerHolder, BaseTimerListFragment fragment, Resources resources, StopwatchDatabase timerManager, Dialog dialog) {
        this.pickerHolder = pickerHolder;
        this.fragment = fragment;
        this.resources = resources;
        this.store = timerManager;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        CountdownDialogFactory holder = pickerHolder;
        int hours = holder.pickers.getSlotPosition(0);
        int minutes = holder.pickers.getSlotPosition(1);
        int seconds = holder.pickers.getSlotPosition(2);
        // Converts to milliseconds in long arithmetic; 1 h 2 min 3 s gives 3,600,000 + 120,000 +
        // 3,000 = 3,723,000.
        long duration = hours * 3600 * 1000l + minutes * 60 * 1000l + seconds * 1000l;
        fragment.stopping = false;
        Context context = fragment.getActivity();
        // A zero total, or a fragment no longer attached to an activity, creates and changes
        // nothing.
        if (duration > 0 && context != null) {
            TimerView timerView = pickerHolder.timerView;
            if (timerView == null) {
                TimerState timer = new TimerState();
                timer.setGroup(fragment.groupId);
                timer.setName(resources.getString(R.string.countdown));
                timer.setDuration(duration);
                // The 'default' preference chooses what happens after the countdown ends;
                // 'countdownAndStop' or an empty value sets none of the three flags.
                String actionAfterCountdown = context.getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS).getString("default", "");
                if ("countdownAndRepeat".equals(actionAfterCountdown)) {
                    timer.setAutoRestart(true);
                } else if ("countdownAndUp".equals(actionAfterCountdown)) {
                    timer.setContinueAfterEnd(true);
                } else if ("countdownAndStartNext".equals(actionAfterCountdown)) {
                    timer.setStartNext(true);
                }
                timer.reset();
                new TimerDao(store).insert(timer);
                BaseTimerListFragment listFragment = fragment;
                // Only one row stays expanded, so the previous active row is collapsed before the
                // new one becomes active.
                if (listFragment.activeTimer != null) {
                    listFragment.activeTimer.setCollapsed(true);
                }
                TimerView row = listFragment.createTimerRow(timer, false, true);
                fragment.activeTimer = row;
            } else {
                // For an existing row, the timer gets the new duration, is reset and saved, then
                // its buttons are refreshed and any pending alarm is cancelled.
                TimerState existing = timerView.timer;
                existing.setDuration(duration);
                existing.reset();
                existing.save(store);
                timerView.updateButtons();
                timerView.cancelAlarm();
            }
        }
        dialog.dismiss();
    }

}
