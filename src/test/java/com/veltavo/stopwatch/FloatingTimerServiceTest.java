/*
 * Drives FloatingTimerService with start intents carrying timer ids and inspects the views it adds
 * to the shadow window manager. The one test covers adding timers, ignoring a repeated id and an
 * unknown id, starting a timer by a tap, the shown time ticking, and dragging a view onto the
 * trash zone.
 */
package com.veltavo.stopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.database.StopwatchDatabase;
import app.database.TestDatabase;
import app.database.TimerDao;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Floating timers: added by intent, ticking, started by a tap, removed on the trash zone. */
@RunWith(RobolectricTestRunner.class)
public class FloatingTimerServiceTest {
    private Application app;
    private StopwatchDatabase db;

    @Before
    public void setUp() {
        TestDatabase.reset();
        // the dial's animations would otherwise ask for frames without end under the paused looper
        ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        db = StopwatchDatabase.getInstance(app);
    }

    private TimerState countUp(String name) {
        TimerState timer = new TimerState();
        timer.setName(name);
        timer.countUp = true;
        timer.reset();
        new TimerDao(db).insert(timer);
        return timer;
    }

    private static Intent show(int id) {
        return new Intent().putExtra("TIMER_ID", id);
    }

    /**
     * Keeps only added views that hold a timer_text, so any other view is not counted as a timer.
     */
    private static List<View> floatingViews(FloatingTimerService service) {
        return ((ShadowWindowManagerImpl) Shadow.extract(service.windowManager)).getViews().stream()
                .filter(v -> v.findViewById(R.id.timer_text) != null).collect(Collectors.toList());
    }

    private static void touch(View view, int action, float x, float y) {
        // Both event times are 0; the test relies only on the action and the position, which is
        // relative to the view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void tapStartsAndSavesATimerAndTheTrashZoneRemovesOne() throws Exception {
        TimerState run = countUp("Run");
        TimerState walk = countUp("Walk");
        // Run is shown twice and id 999 matches no row, yet only two views exist, one per known
        // timer, in the order first shown.
        ServiceController<FloatingTimerService> controller =
                Robolectric.buildService(FloatingTimerService.class, show(run.timerId)).create().startCommand(0, 1);
        controller.withIntent(show(walk.timerId)).startCommand(0, 2);
        controller.withIntent(show(run.timerId)).startCommand(0, 3);
        controller.withIntent(show(999)).startCommand(0, 4);
        List<View> views = floatingViews(controller.get());
        assertEquals(2, views.size());
        View runView = views.get(0);
        View walkView = views.get(1);

        // A down and an up at the same point count as a tap.
        touch(runView, MotionEvent.ACTION_DOWN, 10, 10);
        touch(runView, MotionEvent.ACTION_UP, 10, 10);
        // Polls the row for up to 100 × 20 ms, two seconds in all, before asserting that it became
        // active.
        for (int i = 0; i < 100 && !TimerState.load(db, run.timerId).active; i++) {
            Thread.sleep(20);
        }
        assertTrue(TimerState.load(db, run.timerId).active);
        assertFalse(TimerState.load(db, walk.timerId).active);
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i ->
                "com.veltavo.stopwatch.START_TIMER_FLOAT".equals(i.getAction()) && i.getIntExtra("id", 0) == run.timerId));

        // Advancing the clock 3.4 s and running the main looper lets the tick redraw, so 3400 ms
        // shows as 0:00:03.4.
        ShadowSystemClock.advanceBy(Duration.ofMillis(3400));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0:00:03.4", ((TextView) runView.findViewById(R.id.timer_text)).getText().toString());

        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        // The trash zone is taken to sit centred across the screen, 40 px plus 10 dp from the top.
        // The drag starts at (150, 300) and ends there.
        float trashX = metrics.widthPixels / 2f;
        float trashY = 40 + 10 * metrics.density;
        touch(walkView, MotionEvent.ACTION_DOWN, 150, 300);
        touch(walkView, MotionEvent.ACTION_MOVE, trashX, trashY);
        touch(walkView, MotionEvent.ACTION_UP, trashX, trashY);
        assertEquals(List.of(runView), floatingViews(controller.get()));

        // Destroying the service must take every view it added off the window manager.
        controller.destroy();
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(controller.get().windowManager)).getViews().isEmpty());
    }
}
