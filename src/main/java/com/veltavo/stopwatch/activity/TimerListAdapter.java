/*
 * Adapter whose items are TimerView objects that each keep their own root view, which getView
 * returns instead of inflating a view or reusing convertView.
 */
package com.veltavo.stopwatch.activity;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.fragment.app.FragmentActivity;

import com.veltavo.stopwatch.R;

import java.util.ArrayList;

public final class TimerListAdapter extends ArrayAdapter {
   
	public TimerListAdapter(FragmentActivity activity, ArrayList timers) {
		super(activity, R.layout.timer, timers);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TimerView tv = (TimerView) getItem(position);
		// A view can have only one parent, so a root view still attached to another parent is
		// rebuilt with initViews before being returned.
		if(tv.rootView.getParent() != null && !tv.rootView.getParent().equals(parent)) {
			tv.initViews();
			Log.i("TimerListAdapter", "Timer was MOVED");
		}
		// Blocks focus from reaching the row's child views, so the row itself rather than its
		// buttons takes focus.
		parent.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		tv.updateDisplay(false);
		return tv.rootView;
	}

}
