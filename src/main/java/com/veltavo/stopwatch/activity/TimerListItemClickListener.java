/*
 * Handles taps on timer list rows. Tapping a row that is not active makes it the owner's
 * activeTimer, collapsing the previous one and expanding the new one, and shows no menu. Tapping
 * the active row again opens a menu chosen by timer type. Count-up timers get TIMER_MENU_LABELS
 * with TimerMenuClickListener, and countdown timers get ALARM_MENU_LABELS with
 * TimerFullMenuClickListener, which also receives the activity and row position.
 */
package com.veltavo.stopwatch.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.veltavo.stopwatch.R;
import com.veltavo.stopwatch.TimerState;

final class TimerListItemClickListener implements AdapterView.OnItemClickListener {
    final GroupListFragment owner;

    TimerListItemClickListener(final GroupListFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onItemClick(
            @SuppressWarnings("rawtypes") final AdapterView parent,
            final View clickedView,
            final int position,
            final long id) {
        // Clicking the already selected timer brings up its menu; clicking
        // another timer only selects it.
        final TimerView timerView = (TimerView) owner.timers.get(position);
        // Assumes the host activity is a StopWatchActivity; any other host throws
        // ClassCastException here.
        final StopWatchActivity activity = (StopWatchActivity) owner.getActivity();

        boolean doMenu = true;
        // Rows are matched by timer id, not by view reference.
        if (owner.activeTimer == null
                || owner.activeTimer.timer.getTimerId() != timerView.timer.getTimerId()) {

            doMenu = false;

            if (owner.activeTimer != null) {
                owner.activeTimer.setCollapsed(true);
            }
            owner.activeTimer = timerView;
            timerView.setCollapsed(false);
        }

        final TimerState timer = timerView.timer;

        if (doMenu) {
            if (timer.countUp) {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.choose)
                        .setItems(BaseTimerListFragment.TIMER_MENU_LABELS,
                                new TimerMenuClickListener(this, timerView, timer))
                        .create()
                        .show();
            } else {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.choose)
                        .setItems(BaseTimerListFragment.ALARM_MENU_LABELS,
                                new TimerFullMenuClickListener(this, timerView, timer, activity, position))
                        .create()
                        .show();
            }
        }
    }
}
