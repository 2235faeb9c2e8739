/*
 * Starts and stops the alarm of an expired timer. show silences any earlier alarm, then, as the
 * preferences allow, plays a looping sound and a repeating vibration, and opens the full screen
 * alarm for the timer. The player and vibrator sit in static fields so clear, called from any
 * context, can stop what show started.
 */
package notification;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;

import com.veltavo.stopwatch.TimerState;
import com.veltavo.stopwatch.activity.FullscreenAlarmActivity;

import settings.AppSettings;

/**
 * Sounds the alarm of an expired timer and brings up the full screen alarm.
 */
public final class ForegroundNotifier {
    static MediaPlayer player;
    static Vibrator vibrator;

    private ForegroundNotifier() {
    }

    /** Sounds the timer's alarm, or the default one from the settings, and shows the alarm screen. */
    public static final void show(Service service, TimerState timer) {
        // Stopping the old alarm first keeps a second alarm from leaving the first player or
        // vibration running.
        clear(service);
        SharedPreferences prefs = service.getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS);
        if (prefs.getBoolean("sound", true)) {
            int stream = AudioManager.STREAM_ALARM;
            try {
                // A stored value that is not a number keeps STREAM_ALARM.
                stream = Integer.parseInt(prefs.getString("alarmStream", "4"));
            } catch (Exception e) {
                // keep the alarm stream
            }
            String alarmType = timer.getAlarmType();
            String selection = timer.getAlarm();
            // A timer with no alarm type of its own uses the type and the selection from the
            // settings.
            if (alarmType.length() == 0) {
                alarmType = AppSettings.getAlarmType(service);
                selection = "alarmRing".equals(alarmType) ? prefs.getString("ringSelection", "")
                        : prefs.getString("alarmSelection", "default");
            }
            try {
                player = new MediaPlayer();
                player.setAudioStreamType(stream);
                // A non-empty ringtone selection is played as a URI; every other case plays a
                // bundled sound resource chosen by the selection.
                Uri sound = "alarmRing".equals(alarmType) && selection.length() > 0 ? Uri.parse(selection)
                        : Uri.parse("android.resource://" + service.getPackageName() + "/" + AppSettings.getSoundResId(selection));
                player.setDataSource(service, sound);
                player.setLooping(true);
                player.prepare();
                player.start();
                Log.i("ForegroundNotifier", "alarm " + sound + " on stream " + stream);
            } catch (Exception e) {
                // On failure the player is released and cleared, so the vibration and the alarm
                // screen still follow.
                Log.e("ForegroundNotifier", "couldnt play alarm", e);
                player.release();
                player = null;
            }
        }
        if (prefs.getBoolean("vibrate", true)) {
            vibrator = (Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE);
            // Starts at once, vibrates 800 ms, pauses 400 ms, and repeats from the first entry
            // until cancelled.
            vibrator.vibrate(new long[]{0, 800, 400}, 0);
        }
        Intent alarm = new Intent(service, FullscreenAlarmActivity.class);
        alarm.putExtra("ID", timer.getTimerId());
        alarm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.startActivity(alarm);
    }

    /** Silences the alarm. */
    public static final void clear(Context context) {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

    /** Ends the alarm once its duration is over; the expired notification stays until Reset. */
    public static final void update(Service service) {
        Log.i("ForegroundNotifier", "alarm duration over");
        clear(service);
    }
}
