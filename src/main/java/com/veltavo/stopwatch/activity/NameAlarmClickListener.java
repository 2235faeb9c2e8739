/*
 * Handles a dialog button press in one of two ways chosen by mode. With mode 0 the target is an
 * EditText whose text becomes the fragment's group name in shared preferences. With any other mode
 * the target is a TimerState whose alarm sound is set from the chosen list index and saved to the
 * timer database.
 */
package com.veltavo.stopwatch.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.veltavo.stopwatch.TimerState;

final class NameAlarmClickListener implements DialogInterface.OnClickListener {
	public final int mode;
	final BaseTimerListFragment fragment;
	/**
	 * Either an EditText or a TimerState, depending on mode; onClick casts it to the matching type
	 * without checking.
	 */
	final Object target;

	public NameAlarmClickListener(
		BaseTimerListFragment listFragment,
		Object targetObject,
		int mode
	) {
			this.mode = mode;
			fragment = listFragment;
			target = targetObject;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		BaseTimerListFragment listFrag1 = fragment;
		Object paramObject = target;

		switch (mode) {
		case 0:
			String inputValue = ((EditText)paramObject).getText().toString();
			StopWatchActivity activity = (StopWatchActivity)listFrag1.getActivity();
			if(activity!=null) {
				int groupId = listFrag1.groupId;
				// The name is stored under "groupName" plus the group id, for example "groupName2"
				// for group 2; commit writes synchronously before the pager adapter is notified.
				SharedPreferences sharedPreferences = activity.getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("groupName"+groupId, inputValue);
				editor.commit();
				activity.pagerAdapter.notifyDataSetChanged();
			}
			return;
		
		default: 
			String soundTitle;
			// Indexes 1 to 3 pick alarm1 to alarm3; index 0 and any other value fall back to
			// "default".
			if (which == 0) {
				soundTitle = "default";
			}else if (which == 1) {
				soundTitle = "alarm1";
			}else if (which == 2) {
				soundTitle = "alarm2";
			}else if (which == 3) {
				soundTitle = "alarm3";
			}else {
				soundTitle = "default";
			}
			TimerState alarmTimerState = (TimerState)paramObject;
			alarmTimerState.setAlarm(soundTitle);
			alarmTimerState.setAlarmType("alarmInternal");
			// This branch requires the fragment to be a GroupListFragment, or the cast throws.
			alarmTimerState.save(((GroupListFragment)listFrag1).timerDatabase);
			dialog.dismiss();
			return;
		}
	}
}
