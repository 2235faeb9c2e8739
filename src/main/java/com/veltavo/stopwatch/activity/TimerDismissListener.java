package com.veltavo.stopwatch.activity;

import android.widget.ArrayAdapter;

//this is fired when drag sort removes 
final class TimerDismissListener
  implements c1.e_2
{
  final BaseTimerListFragment fragment;
  
  TimerDismissListener(BaseTimerListFragment btlf) {
    fragment = btlf;
  }
  
  @Override
  public final void a(int position) {
    ArrayAdapter adapter = fragment.timerAdapter;
    
    TimerView tv = (TimerView)adapter.getItem(position);
    
    tv.stopTimer(true);
    adapter.remove(tv);
  }
}
