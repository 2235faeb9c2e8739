/*
 * Applies seek bar moves straight to the device volume of the stream chosen in the "StopWatch"
 * preferences.
 */
package com.veltavo.stopwatch;

import android.content.Context;
import android.media.AudioManager;
import android.widget.SeekBar;

/**
 * Sets the volume of the configured alarm stream from the seek bar.
 */
final class SeekBarVolumeListener implements SeekBar.OnSeekBarChangeListener {
    final SeekBarPreference preference;

    SeekBarVolumeListener(SeekBarPreference preference) {
        this.preference = preference;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Reads the value back from the seek bar itself, which matches the progress argument for
        // this callback.
        int value = seekBar.getProgress();
        AudioManager audioManager = this.preference.audioManager;
        Context context = this.preference.context;
        int stream = AudioManager.STREAM_ALARM;
        try {
            // The stream is stored as a string; a missing key yields the default string, and any
            // parse failure keeps STREAM_ALARM.
            stream = Integer.parseInt(context.getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS).getString("alarmStream", "4"));
        } catch (Exception e) {
            // keep the default alarm stream
        }
        // The progress is passed unchanged as the stream's volume index, and FLAG_SHOW_UI shows
        // the system volume panel.
        audioManager.setStreamVolume(stream, value, AudioManager.FLAG_SHOW_UI);
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
