/*
 * Runs the launcher activity under Robolectric with three saved timers in two named groups and
 * prints what it shows. It prints the pager's page titles and, for the page in view, each row's
 * timer name and digits. It then lays out the window, draws it into a bitmap and writes it as a
 * PNG beside the resource apk.
 */
package com.veltavo.stopwatch;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.viewpager.widget.ViewPager;

import com.veltavo.stopwatch.activity.StandardStopWatchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import app.database.StopwatchDatabase;
import app.database.TimerDao;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Properties;

/**
 * Start command: starts the launcher as the host would, with a few saved timers, prints what the
 * screen shows and writes a picture of it to target/screen.png (the build directory).
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * A duration of 0 makes a count-up timer. A negative startedAgo leaves the timer reset;
     * otherwise it is started startedAgo ms back on the boot clock, so 83_000 gives Run 1 min 23 s
     * elapsed.
     */
    private static void save(Context context, String name, int group, long duration, long startedAgo) {
        TimerState timer = new TimerState();
        timer.setName(name);
        timer.setGroup(group);
        timer.countUp = duration == 0;
        timer.setDuration(duration);
        timer.reset();
        if (startedAgo >= 0) {
            timer.toggle(SystemClock.elapsedRealtime() - startedAgo);
        }
        new TimerDao(StopwatchDatabase.getInstance(context)).insert(timer);
    }

    /**
     * Digit views may be ViewSwitchers, in which case the child on show is read. Anything that is
     * not a TextView yields an empty string.
     */
    private static String text(View row, int id) {
        View view = row.findViewById(id);
        if (view instanceof ViewSwitcher) {
            view = ((ViewSwitcher) view).getCurrentView();
        }
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    @Test
    public void start() throws Exception {
        // Moves the boot clock one hour on, so elapsedRealtime minus 83 s stays positive in save.
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        Context context = RuntimeEnvironment.getApplication();
        save(context, "Run", 0, 0, 83_000);
        save(context, "Tea", 0, 180_000, -1);
        save(context, "Eggs", 1, 420_000, -1);
        // Groups are stored as a count plus groupName<n> keys in the same preferences file.
        context.getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS).edit()
                .putInt("numberOfGroup", 2).putString("groupName0", "Workout").putString("groupName1", "Kitchen").commit();

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(context, StandardStopWatchActivity.class);
        // setup drives the activity to resumed and visible; idling the main looper then runs
        // anything they posted.
        StandardStopWatchActivity activity = Robolectric.buildActivity(StandardStopWatchActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = activity.findViewById(R.id.pager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            System.out.println("page " + i + ": " + pager.getAdapter().getPageTitle(i) + (i == pager.getCurrentItem() ? "  (shown)" : ""));
        }
        ListView list = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The pager keeps neighbouring pages as children too; the one whose left edge equals
            // the scroll offset is the page on screen.
            if (pager.getChildAt(i) instanceof ListView && pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                list = (ListView) pager.getChildAt(i); // the page on screen
            }
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("timer: " + text(row, R.id.timerName) + "  "
                    + text(row, R.id.hours1) + text(row, R.id.hours2) + ":" + text(row, R.id.minutes1) + text(row, R.id.minutes2)
                    + ":" + text(row, R.id.seconds1) + text(row, R.id.seconds2));
        }

        View screen = activity.getWindow().getDecorView();
        // Measured and laid out at the window's own size before drawing; under GraphicsMode NATIVE
        // this renders real pixels.
        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, screen.getWidth(), screen.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // the build directory (target/ unless -Dbuild.dir says otherwise) holds the resource apk
        Properties config = new Properties();
        // Robolectric's test_config.properties names the resource apk, and screen.png goes into
        // that apk's directory.
        config.load(StartApp.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties"));
        File png = new File(new File(config.getProperty("android_resource_apk")).getParentFile(), "screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath() + " (" + screen.getWidth() + "x" + screen.getHeight() + ")");
    }
}
