/*
 * Handles touches on one floating timer window. A press records where the window and the finger
 * started. Movement beyond the touch slop drags the window and shows the service's trash zone. A
 * release without a drag toggles the timer; a drag that ends over the trash zone removes the
 * window and forgets the timer. The drag fields carry state from one event to the next.
 */
package com.veltavo.stopwatch;

import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

// drags the floating timer; a tap starts or stops it, a drop on the trash zone removes it
final class FloatingTouchListener implements View.OnTouchListener {
    final FloatingTimerService service;
    final WindowManager.LayoutParams params;
    final WindowManager windowManager;
    final View view;
    final TimerState timer;
    /**
     * Window position and raw finger position at ACTION_DOWN; each move is applied as an offset
     * from these, not step by step.
     */
    private int startX;
    private int startY;
    private float touchX;
    private float touchY;
    /**
     * Set once the finger passes the slop and kept until the next press, so a drag never turns
     * back into a tap.
     */
    private boolean moved;

    FloatingTouchListener(FloatingTimerService service, WindowManager.LayoutParams params, WindowManager windowManager, View view, TimerState timer) {
        this.service = service;
        this.params = params;
        this.windowManager = windowManager;
        this.view = view;
        this.timer = timer;
    }

    // the trash zone is centred at the top of the screen
    private boolean isOverTrash(float x, float y) {
        WindowManager.LayoutParams trash = (WindowManager.LayoutParams) service.trashZone.getLayoutParams();
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // Example: a 1080 px wide screen and a 200 px trash zone with x 0 give left 440, so the
        // zone spans 440 to 640 px.
        int left = (metrics.widthPixels - trash.width) / 2 + trash.x;
        return x >= left && x <= left + trash.width && y >= trash.y && y <= trash.y + trash.height;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = params.x;
                startY = params.y;
                touchX = event.getRawX();
                touchY = event.getRawY();
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                int dx = (int) (event.getRawX() - touchX);
                int dy = (int) (event.getRawY() - touchY);
                int slop = ViewConfiguration.get(service).getScaledTouchSlop();
                // Once moved is true the slop check is skipped, so small movements late in a drag
                // still follow the finger.
                if (moved || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                    moved = true;
                    service.trashZone.setVisibility(View.VISIBLE);
                    params.x = startX + dx;
                    params.y = startY + dy;
                    windowManager.updateViewLayout(view, params);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                service.trashZone.setVisibility(View.GONE);
                // A drag that ends anywhere outside the zone only leaves the window at its new
                // place.
                if (!moved) {
                    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    service.toggleTimer(SystemClock.elapsedRealtime(), timer.getTimerId(), service);
                } else if (isOverTrash(event.getRawX(), event.getRawY())) {
                    Log.i("FloatingTimerService", "removed ID " + timer.getTimerId());
                    windowManager.removeView(view);
                    service.floatingViews.remove(timer.getTimerId());
                    service.timers.remove(timer.getTimerId());
                }
                return true;
        }
        // Other actions are not consumed.
        return false;
    }
}
