/*
 * Handles a drag-sort drop by moving the TimerView from its old adapter position to the new one
 * and then saving the fragment's timer order. Dropping an item where it started does nothing.
 */
package com.veltavo.stopwatch.activity;

import com.mobeta.android.dslv.DragSortListView;

// fired when drag sort reorders
final class TimerReorderListener implements DragSortListView.DropListener {
  final BaseTimerListFragment fragment;
  
  TimerReorderListener(BaseTimerListFragment btlf) {
    fragment = btlf;
  }
  
  @Override
  public final void drop(int from, int to) {
    if (from != to) {
      BaseTimerListFragment listFragment = fragment;
        
      // The item is removed before insertion, so index to refers to the list without it; moving
      // from 0 to 2 in A, B, C yields B, C, A.
      TimerView timerView = (TimerView) listFragment.timerAdapter.getItem(from);
      listFragment.timerAdapter.remove(timerView);
      listFragment.timerAdapter.insert(timerView, to);
      listFragment.saveTimerOrder();
    }
  }
}
