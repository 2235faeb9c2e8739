/*
 * Full-screen, label-free variant of StopWatchActivity with its own menu; asking for big mode
 * again opens the standard activity instead.
 */
package com.veltavo.stopwatch.activity;

import android.content.Intent;
import android.view.Menu;
import android.view.WindowManager;

import com.veltavo.stopwatch.R;

public class BigPortraitStopWatchActivity extends StopWatchActivity {
    @Override
    protected final void initStopWatch() {
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.hideLabels = true;
    }

    @Override
    protected final void enterBigMode() {
        Intent intent = new Intent();
        intent.setClass(this, StandardStopWatchActivity.class);
        // This activity is not finished here, so it stays on the back stack beneath the standard
        // one.
        this.startActivity(intent);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.main_menu_big, menu);
        return true;
    }
}
