package com.veltavo.stopwatch.activity;

import com.github.clans.fab.FloatingActionMenu;

// shows the FAB menu button once the screen is up
final class MenuShowTask implements Runnable {
    final FloatingActionMenu menu;

    MenuShowTask(FloatingActionMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void run() {
        menu.showMenuButton(true);
    }
}
