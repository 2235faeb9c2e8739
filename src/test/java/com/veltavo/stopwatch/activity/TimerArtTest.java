/*
 * Renders drawables into 48x48 bitmaps and compares them pixel by pixel, checking that visuals
 * meant to differ really do and that none is empty. One test stores four timers with different end
 * behaviour, opens the standard stopwatch screen and collects the row icons plus the start
 * button's background in its normal and pressed states. The other test draws the notification
 * icons for several time ranges and the floating timer. NATIVE graphics mode makes Canvas drawing
 * produce real pixels, which sameAs needs.
 */
package com.veltavo.stopwatch.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.veltavo.stopwatch.R;
import com.veltavo.stopwatch.TimerState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.database.StopwatchDatabase;
import app.database.TestDatabase;
import app.database.TimerDao;
import notification.TimerNotifications;

import java.util.ArrayList;
import java.util.List;

/** The placeholder art tells things apart: end modes, pressed buttons and the notification's time ranges. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimerArtTest {
    private Context context;

    @Before
    public void setUp() {
        TestDatabase.reset();
        context = RuntimeEnvironment.getApplication();
    }

    private static Bitmap draw(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        // A drawable with no intrinsic size reports -1 and is stretched over the whole 48x48
        // bitmap; a larger intrinsic size is clipped at the bitmap's edge.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 48,
                drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 48);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void assertAllDiffer(List<Bitmap> pictures) {
        // A new ARGB_8888 bitmap is fully transparent, so a picture equal to it drew nothing.
        Bitmap blank = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < pictures.size(); i++) {
            assertFalse("picture " + i + " is blank", pictures.get(i).sameAs(blank));
            // Each picture is compared with every earlier one, so n pictures give n(n-1)/2 checks:
            // 10 for the five pictures of the first test and 15 for the six of the second.
            for (int j = 0; j < i; j++) {
                assertFalse("pictures " + j + " and " + i + " look the same", pictures.get(i).sameAs(pictures.get(j)));
            }
        }
    }

    /**
     * Stores a one-minute (60000 ms) timer at the given list position, with its three end options
     * set as given.
     */
    private void save(int position, boolean thenUp, boolean loop, boolean next) {
        TimerState timer = new TimerState();
        timer.setName("Timer " + position);
        timer.setPosition(position);
        timer.setDuration(60_000);
        timer.setContinueAfterEnd(thenUp);
        timer.setAutoRestart(loop);
        timer.setStartNext(next);
        timer.reset();
        new TimerDao(StopwatchDatabase.getInstance(context)).insert(timer);
    }

    @Test
    public void endModesShowTheirOwnIconAndTheButtonsShowPressed() {
        // Position 0 has no end option set and must show no icon; positions 1 to 3 each set
        // exactly one option: continue after end, auto restart and start next.
        save(0, false, false, false);
        save(1, true, false, false);
        save(2, false, true, false);
        save(3, false, false, true);
        BaseTimerListFragment fragment = StopWatchActivity.currentFragment(
                Robolectric.buildActivity(StandardStopWatchActivity.class).setup().get());
        // Runs the work queued on the main looper so that it has finished before the rows are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        List<Bitmap> icons = new ArrayList<>();
        for (Object row : fragment.timers) {
            Drawable icon = ((ImageView) ((TimerView) row).rootView.findViewById(R.id.timerIcon)).getDrawable();
            // Rows are matched by their stored position, not by list order.
            if (((TimerView) row).timer.getPosition() == 0) {
                assertNull(icon);
            } else {
                icons.add(draw(icon));
            }
        }
        Drawable button = ((TimerView) fragment.timers.get(0)).rootView.findViewById(R.id.start).getBackground();
        // The background depends on state, so the state is set before each draw; enabled is in
        // both states, leaving pressed as the only difference.
        button.setState(new int[]{android.R.attr.state_enabled});
        Bitmap normal = draw(button);
        button.setState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled});
        // The normal picture was drawn before the state changed, so it keeps the unpressed look.
        icons.add(normal);
        icons.add(draw(button));
        assertAllDiffer(icons);
    }

    @Test
    public void eachTimeRangeAndTheFloatingTimerHaveTheirOwnNotificationIcon() {
        // With stopwatch_bw and ic_float, these arguments give six drawables, one for each range
        // helper.
        int[] ids = {R.drawable.stopwatch_bw, R.drawable.ic_float, TimerNotifications.secondsIcon(1),
                TimerNotifications.minutesIcon(11), TimerNotifications.quartersIcon(1), TimerNotifications.hoursIcon(11)};
        List<Bitmap> icons = new ArrayList<>();
        for (int id : ids) {
            icons.add(draw(context.getDrawable(id)));
        }
        assertAllDiffer(icons);
    }
}
