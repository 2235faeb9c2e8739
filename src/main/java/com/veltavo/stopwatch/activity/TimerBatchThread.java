/*
 * Runs timer database writes on a background thread and logs how many milliseconds each took,
 * measured with SystemClock.elapsedRealtime. The list constructor takes a fragment and a list of
 * TimerState objects and selects the work by type. The single-timer constructor always selects
 * mode 3, which falls into the default branch.
 */
package com.veltavo.stopwatch.activity;

import android.os.SystemClock;
import android.util.Log;

import app.database.StopwatchDatabase;
import app.database.LapDao;
import app.database.TimerDao;

import com.veltavo.stopwatch.Lap;
import com.veltavo.stopwatch.TimerState;

import java.util.ArrayList;

// mode 0: reset all, 1: update all, 2: save positions, otherwise: save a single timer
final class TimerBatchThread extends Thread {
  public final int mode;
  /**
   * Holds the BaseTimerListFragment for list modes, but the StopwatchDatabase for the single-timer
   * constructor; run casts it according to mode.
   */
  final Object fragment;
  /**
   * A list of TimerState objects for list modes, or one TimerState for the single-timer
   * constructor.
   */
  final Object data;
  
  public TimerBatchThread(TimerState timerState, StopwatchDatabase database) {
    mode = 3;
    data = timerState;
    fragment = database;
  }
  
  public TimerBatchThread(BaseTimerListFragment listFragment, ArrayList list, int type) {
    mode = type;
    fragment = listFragment;
    data = list;
  }
  
  @Override
  public final void run() {
    int type = mode;
    Object paramObject = fragment;
    Object op = data;
    
    switch (type) {
      case 0:
        long start = SystemClock.elapsedRealtime();
        
        ArrayList list = (ArrayList)op;
        BaseTimerListFragment listFrag = (BaseTimerListFragment)paramObject;
        StopwatchDatabase db = listFrag.timerDatabase;
        // Timer rows are updated first, then every lap belonging to the fragment's group is
        // deleted, so a reset leaves no laps behind.
        new TimerDao(db).updateAll(list);
        db = listFrag.timerDatabase;
        int groupId = listFrag.groupId;
        new LapDao(db).deleteByGroup(groupId);
        
        Log.i("TimerListFragment", "GROUP:" + listFrag.groupId + " Reset all " + (SystemClock.elapsedRealtime() - start) + "ms");
      return;
      
      default:
        long stopT = SystemClock.elapsedRealtime();
        
        TimerState timerState = (TimerState)op;
        // Here the fragment field holds the database itself, as set by the single-timer
        // constructor.
        StopwatchDatabase db1 = (StopwatchDatabase)paramObject;
        timerState.save(db1);
        Lap.deleteForTimer(timerState, db1);

        Log.i("Timer", "Reset " + (SystemClock.elapsedRealtime() - stopT) + "ms");
      return;
      
      case 1: {
        long start1 = SystemClock.elapsedRealtime();
        
        ArrayList timerStateList = (ArrayList)op;
        BaseTimerListFragment listFrag0 = (BaseTimerListFragment)paramObject;
        StopwatchDatabase db2 = listFrag0.timerDatabase;
        new TimerDao(db2).updateAll(timerStateList);
        
        // Only timers still active after the update get their notification refreshed through
        // TimerView.updateNotification.
        for (TimerState ts : (ArrayList<TimerState>)timerStateList) {
          if (ts.active) {
            Log.i("TimerListFragment", "starting alarm");
            TimerView.updateNotification(listFrag0.getActivity(), ts);
          }
        }
        
        Log.i("TimerListFragment", "Update " + (SystemClock.elapsedRealtime() - start1) + "ms");
      }
      return;
      
      case 2:
        long stopTime = SystemClock.elapsedRealtime();
        int counter = 0;
        
        // Each timer's position becomes its index in the list, so a list of three timers is saved
        // with positions 0, 1 and 2.
        for (TimerState timerState1 : (ArrayList<TimerState>)op) {
          timerState1.setPosition(counter);
          timerState1.savePosition(((BaseTimerListFragment)paramObject).timerDatabase);
          counter++;
        }
        
        Log.i("TimerListFragment", "Update positions " + (SystemClock.elapsedRealtime() - stopTime) + "ms");
      return;
    }
  }
}
