/*
 * The default StopWatchActivity layout; it hides labels on a wide display and switches to the
 * full-screen portrait activity when big mode is requested.
 */
package com.veltavo.stopwatch.activity;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;

public class StandardStopWatchActivity extends StopWatchActivity {

    @Override
    protected final void initStopWatch() {
        Display display = this.getWindowManager().getDefaultDisplay();
        // A wider-than-tall display, such as 1920 by 1080, hides the labels; square or taller
        // displays keep them.
        if (display.getWidth() > display.getHeight()) {
            this.hideLabels = true;
        }
    }

    @Override
    protected final void enterBigMode() {
        Display display = this.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int rotation = display.getOrientation();

        int width = display.getWidth();
        int height = display.getHeight();

        Intent intent = new Intent();
        // Both sides of the condition name BigPortraitStopWatchActivity, so it is launched
        // whatever the width, height or rotation.
        intent.setClass(this, width > height && rotation == Surface.ROTATION_0 ? BigPortraitStopWatchActivity.class : BigPortraitStopWatchActivity.class);
        this.startActivity(intent);
    }
}
