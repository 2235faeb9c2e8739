/*
 * Runs the fragment's clearGroupTimers with the given refresh flag on its own thread rather than
 * the caller's.
 */
package com.veltavo.stopwatch.activity;

final class StateUpdateThread extends Thread {
  final BaseTimerListFragment fragment;
  final boolean refresh;
  
  StateUpdateThread(
     BaseTimerListFragment listFragment,
     boolean refreshFlag
   )
  {
    fragment = listFragment;
    refresh = refreshFlag;
  }
  
  @Override
  public final void run() {
    fragment.clearGroupTimers(refresh);
    
  }
}
