/*
 * Handles the floating action menu buttons for the page now shown: mode 0 adds a count-up timer to
 * that page's group, mode 1 opens the countdown dialog, and any other mode opens the list of
 * actions for all timers. The menu closes after any tap that found a page.
 */
package com.veltavo.stopwatch.activity;

import android.app.AlertDialog;
import android.view.View;

import com.github.clans.fab.FloatingActionMenu;
import com.veltavo.stopwatch.R;
import com.veltavo.stopwatch.TimerState;

import app.database.TimerDao;

// the buttons of the FAB menu; mode 0: new count-up timer, 1: countdown dialog, 2: menu for all timers of the group
final class FabClickListener implements View.OnClickListener {
    final StopWatchActivity activity;
    final int mode;

    FabClickListener(StopWatchActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        BaseTimerListFragment fragment = StopWatchActivity.currentFragment(activity);
        // With no current page nothing happens, and the menu is left open because the close call
        // is never reached.
        if (fragment == null) {
            return;
        }
        switch (mode) {
            case 0:
                TimerState timer = new TimerState();
                timer.countUp = true;
                timer.setGroup(fragment.groupId);
                timer.setName(activity.getResources().getString(R.string.stopwatch));
                timer.reset();
                // The new timer is written to the store before its row is built and made the
                // active one.
                new TimerDao(activity.timerStore).insert(timer);
                // The previously active row is collapsed so only the new one is open.
                if (fragment.activeTimer != null) {
                    fragment.activeTimer.setCollapsed(true);
                }
                fragment.activeTimer = fragment.createTimerRow(timer, false, true);
                break;
            case 1:
                new CountdownDialogFactory(null).build(fragment, fragment.colorScheme, activity.timerStore).show();
                break;
            default:
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.choose)
                        .setItems(BaseTimerListFragment.ALL_MENU_LABELS, new TimerMenuListener(fragment, 0))
                        .create()
                        .show();
                break;
        }
        ((FloatingActionMenu) activity.findViewById(R.id.menu_red)).close(true);
    }
}
