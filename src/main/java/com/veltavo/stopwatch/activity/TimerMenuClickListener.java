/*
 * Dispatches a choice from the short timer menu: 0 opens the edit dialog, 1 shares the export and
 * 2 stops the timer and removes its row from the owner's adapter; other indices are ignored.
 */
package com.veltavo.stopwatch.activity;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import com.veltavo.stopwatch.TimerState;

final class TimerMenuClickListener implements DialogInterface.OnClickListener {
	final TimerListItemClickListener menuOwner;
	final TimerState timerData;
	final TimerView timerRow;

	TimerMenuClickListener(TimerListItemClickListener menuOwner, TimerView timerRow, TimerState timer) {
		this.menuOwner = menuOwner;
		this.timerRow = timerRow;
		this.timerData = timer;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		TimerView timer = timerRow;
		TimerListItemClickListener listener = menuOwner;
		if (which == 0) {
            listener.owner.showNameDialog(timer);
		} else if (which == 1) {
            listener.owner.shareTimerExport(timerData);
		} else if (which == 2) {
			ArrayAdapter adapter = listener.owner.timerAdapter;
			// Stopping comes before removal, as in the delete branch of the full menu.
			timer.stopTimer(true);
			adapter.remove(timer);
		}
	}
}
