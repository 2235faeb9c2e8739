/*
 * Handles a drag-sort removal at the given position by stopping that row's timer with
 * stopTimer(true) and then removing its TimerView from the fragment's adapter. The item is looked
 * up by position before the removal shifts the remaining indexes.
 */
package com.veltavo.stopwatch.activity;

import android.widget.ArrayAdapter;

import com.mobeta.android.dslv.DragSortListView;

//this is fired when drag sort removes 
final class TimerDismissListener
  implements DragSortListView.RemoveListener
{
  final BaseTimerListFragment fragment;
  
  TimerDismissListener(BaseTimerListFragment btlf) {
    fragment = btlf;
  }
  
  @Override
  public final void remove(int position) {
    ArrayAdapter adapter = fragment.timerAdapter;
    
    TimerView tv = (TimerView)adapter.getItem(position);
    
    tv.stopTimer(true);
    adapter.remove(tv);
  }
}
