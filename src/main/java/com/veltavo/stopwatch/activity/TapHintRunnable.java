/*
 * Shows a "Tap Timer to edit" hint anchored to the item's minutes view, built with the d1.c
 * builder on the given activity. A null item shows nothing, and any exception while building or
 * showing the hint is caught.
 */
package com.veltavo.stopwatch.activity;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.veltavo.stopwatch.R;

final class TapHintRunnable implements Runnable {
	final TimerView item;
	final Activity activity;

	TapHintRunnable(TimerView itemView, FragmentActivity act) {
			item = itemView;
			activity = act;
	}

	@Override
	public final void run() {
		if(item != null) {
			try {
				activity.getResources();
				d1.c builder = new d1.c(activity);
				builder.c(item.rootView.findViewById(R.id.minutes));
				builder.d("Tap Timer to edit");
				builder.b();
				builder.a().n();
			} catch(Exception e) {}
		}
	}
}
