/*
 * Dispatches a choice from the full timer menu by its index: 0 opens the edit dialog, 1 shares the
 * export, 2 stops the timer and removes its row, 3 shows the countdown time dialog built by
 * CountdownDialogFactory with the activity's timer store, and 4 opens an alarm picker. Other
 * indices do nothing.
 */
package com.veltavo.stopwatch.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import androidx.fragment.app.FragmentActivity;

import com.veltavo.stopwatch.R;
import com.veltavo.stopwatch.TimerState;

import settings.AppSettings;

final class TimerFullMenuClickListener implements DialogInterface.OnClickListener {
	final TimerState timerData;
	final TimerListItemClickListener menuOwner;
	final StopWatchActivity activity;
	final TimerView timerRow;
	final int position;

	TimerFullMenuClickListener(TimerListItemClickListener menuOwner, TimerView timer, TimerState timerData, StopWatchActivity activity, int position) {
		this.menuOwner = menuOwner;
        this.timerRow = timer;
		this.timerData = timerData;
		this.activity = activity;
		this.position = position;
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
			// Deleting a timer stops it first; the row is then dropped from the adapter that backs
			// the list.
			timer.stopTimer(true);
			adapter.remove(timer);
		} else if (which == 3) {
			activity.getResources().getString(R.string.countdown);
			CountdownDialogFactory factory = new CountdownDialogFactory(timer);
            BaseTimerListFragment owner = listener.owner;
			Dialog dialog1 = factory.build(owner, owner.colorScheme, activity.timerStore);
			dialog1.show();
		} else if (which == 4) {
			GroupListFragment owner = listener.owner;
			FragmentActivity context = owner.getActivity();
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			String alarmLabel = owner.getResources().getString(R.string.alarm);
			String ringtoneLabel = owner.getResources().getString(R.string.ringtone);
			String alarm = AppSettings.getAlarmType(owner.getActivity());
			// A non-empty per-timer alarm type overrides the app-wide setting; null or empty falls
			// back to it.
			String timerAlarm = timerData.getAlarmType();
			if (timerAlarm != null && timerAlarm.length() > 0) {
				alarm = timerAlarm;
			}
			// Only the ringtone setting preselects the second entry
			int selected = "alarmInternal".equals(alarm) || !"alarmRing".equals(alarm) ? 0 : 1;
			CharSequence[] items = {alarmLabel, ringtoneLabel};
			AlertDialog.Builder titled = builder.setTitle(R.string.alarm_selection);
			// A pick is handled by AlarmPickerClickListener with this timer and its list position.
			titled.setSingleChoiceItems(items, selected, new AlarmPickerClickListener(owner, timerData, position))
					.setNegativeButton(R.string.cancel, new NoOpClickListener(1));
			Dialog dialog1 = builder.create();
			dialog1.show();
		}
	}
}
