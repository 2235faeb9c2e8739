/*
 * Each toggle of the FloatingActionMenu writes its new open or closed state to
 * StopWatchActivity.menuOpen.
 */
package com.veltavo.stopwatch.activity;

import com.github.clans.fab.FloatingActionMenu;

// keeps the activity informed whether the FAB menu is open
final class MenuToggleListener implements FloatingActionMenu.OnMenuToggleListener {
    final StopWatchActivity activity;
    final FloatingActionMenu menu;

    MenuToggleListener(StopWatchActivity activity, FloatingActionMenu menu) {
        this.activity = activity;
        this.menu = menu;
    }

    @Override
    public final void onMenuToggle(boolean opened) {
        activity.menuOpen = opened;
    }
}
