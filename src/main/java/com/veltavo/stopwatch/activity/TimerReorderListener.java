package com.veltavo.stopwatch.activity;

// fired when drag sort reorders
final class TimerReorderListener implements c1.d_2 {
  final BaseTimerListFragment fragment;
  
  TimerReorderListener(BaseTimerListFragment btlf) {
    fragment = btlf;
  }
  
  @Override
  public final void a(int from, int to) {
    if (from != to) {
      BaseTimerListFragment listFragment = fragment;
        
      TimerView timerView = (TimerView) listFragment.timerAdapter.getItem(from);
      listFragment.timerAdapter.remove(timerView);
      listFragment.timerAdapter.insert(timerView, to);
      listFragment.saveTimerOrder();
    }
  }
}
