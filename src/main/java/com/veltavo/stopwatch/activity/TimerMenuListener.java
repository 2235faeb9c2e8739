/*
 * Handles the choice from a timers menu when type is 0, acting on every non-null TimerView in the
 * fragment's timer list; any other type does nothing. Start all and stop all change the matching
 * timers in the UI and hand them to TimerBatchThread mode 1. Reset all hands them to mode 0,
 * export shares the timers as plain text, and delete all calls removeAllTimers(false).
 */
package com.veltavo.stopwatch.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;

import java.util.ArrayList;

final class TimerMenuListener implements android.content.DialogInterface.OnClickListener {
	public final int type;
	final BaseTimerListFragment fragment;

	public TimerMenuListener(BaseTimerListFragment fragment, int type) {
		this.type = type;
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (type) {
		case 0:
			BaseTimerListFragment listFragment = fragment;
			if (which == 0) { // start all
				// One timestamp is taken for the whole loop, so every timer started together
				// records the same instant.
				long now = SystemClock.elapsedRealtime();
				ArrayList batch = new ArrayList();
				ArrayList timerList = listFragment.timers;

				for (TimerView timerView : (ArrayList<TimerView>) timerList) {
					// Only inactive timers are collected, so an already running timer is neither
					// touched nor saved again.
					if (timerView != null && !timerView.timer.active) {
						timerView.checkCountdown(now, false);
						timerView.updateButtons();
						batch.add(timerView.timer);
						
					}
				}

				new TimerBatchThread(listFragment, batch, 1).start();
			} else if (which == 1) { // stop all
				long now = SystemClock.elapsedRealtime();
				ArrayList batch = new ArrayList();
				ArrayList timerList = listFragment.timers;

				for (TimerView timerView : (ArrayList<TimerView>) timerList) {
					// Mirrors start all, but only for active timers.
					if (timerView != null && timerView.timer.active) {
						timerView.checkCountdown(now, false);
						timerView.updateButtons();
						batch.add(timerView.timer);
					}
				}

				new TimerBatchThread(listFragment, batch, 1).start();
			} else if (which == 2) { // reset all
				ArrayList batch = new ArrayList();
				ArrayList timerList = listFragment.timers;
				for (TimerView timerView : (ArrayList<TimerView>) timerList) {
					if (timerView != null) {
						// Every timer is reset in memory first; the database update and the
						// deletion of the group's laps happen afterwards on the batch thread.
						timerView.reset(false, listFragment.getContext());
						batch.add(timerView.timer);
					}
				}

				new TimerBatchThread(listFragment, batch, 0).start();
			} else if(which == 3) { // export
				StringBuffer buf = new StringBuffer();
				ArrayList timerList = listFragment.timers;

				for (TimerView timerView : (ArrayList<TimerView>) timerList) {
					if (timerView != null) {
						// Each timer's text is followed by two newlines, leaving a blank line
						// between timers.
						BaseTimerListFragment.appendExportText(buf, timerView.timer);
						buf.append("\n");
						buf.append("\n");
					}
				}

				buf.append("\n");
				buf.append("Open on your desktop:\n\n");
				buf.append("http://desk-clock.example/stopwatch/\n");
				buf.append("http://desk-clock.example/timer/\n");
				buf.append("\nChrome app: https://chrome.google.com/webstore/detail/stopwatch-timer/YOUR_EXTENSION_ID\n");

				// The text is sent as an ACTION_SEND intent wrapped in a chooser, so the user
				// picks the app to share with.
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(Intent.EXTRA_SUBJECT, "Multi Export");
				i.putExtra(Intent.EXTRA_TEXT, buf.toString());

				Intent emailIntent = Intent.createChooser(i, "Select email app");
				listFragment.startActivity(emailIntent);
			} else if(which == 4) { // delete all
				listFragment.removeAllTimers(false);
			}
		default: {
			return;
		}
		}
	}
}
