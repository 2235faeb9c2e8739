package com.veltavo.stopwatch.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H4LookTest {
    static void shot(Activity a, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/build/h4-" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void look() throws Exception {
        app.database.TestDatabase.reset();
        RuntimeEnvironment.getApplication().getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS)
                .edit().putString("colorScheme", System.getProperty("h4scheme", "Gemini")).putInt("font", 3).putInt("variant", 2).commit();
        shot(Robolectric.buildActivity(ThemeActivity.class).setup().get(), "theme");
        shot(Robolectric.buildActivity(ThemeSettingsActivity.class).setup().get(), "themesettings");
        shot(Robolectric.buildActivity(ChooseDialActivity.class).setup().get(), "choosedial");
        shot(Robolectric.buildActivity(IntroActivity.class).setup().get(), "intro");
        shot(Robolectric.buildActivity(com.veltavo.stopwatch.activity.intro.IntroActivity.class).setup().get(), "intro2");
        shot(Robolectric.buildActivity(StandardStopWatchActivity.class).setup().get(), "main");
    }
}
