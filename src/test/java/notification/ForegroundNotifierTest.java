/*
 * Checks how ForegroundNotifier picks the alarm sound for a timer. With no sound of its own, the
 * timer uses the ringtone URI and audio stream stored in the "StopWatch" preferences; once it
 * names an internal alarm, the app's raw resource is played instead. The player is read back
 * through ForegroundNotifier's static field and inspected with Robolectric's media player shadow.
 */
package notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.net.Uri;

import com.veltavo.stopwatch.R;
import com.veltavo.stopwatch.TimerService;
import com.veltavo.stopwatch.TimerState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Which sound the alarm plays: the timer's own, else the default from the settings. */
@RunWith(RobolectricTestRunner.class)
public class ForegroundNotifierTest {

    @Test
    public void timersOwnAlarmComesBeforeTheDefaultRingtone() {
        // ShadowMediaPlayer needs media info for each data source it is given; this provider gives
        // every source a 3600000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        Application app = RuntimeEnvironment.getApplication();
        // The stream is stored as text, and "3" must come back as stream type 3 on the player.
        app.getSharedPreferences("StopWatch", 0).edit().putString("alarmType", "alarmRing")
                .putString("ringSelection", "content://media/ring/7").putString("alarmStream", "3").commit();
        // The service is built without running onCreate and only supplies the context passed to
        // show.
        Service service = Robolectric.buildService(TimerService.class).get();
        TimerState timer = new TimerState();

        ForegroundNotifier.show(service, timer);
        assertEquals(Uri.parse("content://media/ring/7"), shadowOf(ForegroundNotifier.player).getSourceUri());
        assertEquals(3, shadowOf(ForegroundNotifier.player).getTheAudioStreamType());

        timer.setAlarm("alarm2");
        timer.setAlarmType("alarmInternal");
        ForegroundNotifier.show(service, timer);
        // The internal alarm resolves to an android.resource URI made of the package name and the
        // raw resource id of alarm2.
        assertEquals(Uri.parse("android.resource://com.veltavo.stopwatch/" + R.raw.alarm2),
                shadowOf(ForegroundNotifier.player).getSourceUri());
    }
}
