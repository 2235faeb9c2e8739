/*
 * A dialog preference that shows a single seek bar set to the current volume of the configured
 * audio stream. The stream comes from the alarmStream preference and falls back to the alarm
 * stream. Bar changes go to a SeekBarVolumeListener built with this preference.
 */
package com.veltavo.stopwatch;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class SeekBarPreference extends DialogPreference {
	 private SeekBar seekBar;
	 private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarVolumeListener(this);
	 Context context;
	 AudioManager audioManager;
	 
	 public SeekBarPreference(Context context, AttributeSet attrs) {
		 super(context, attrs);
		 this.context = context;
		 audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	 }
	 
	 @Override
	 protected final void onPrepareDialogBuilder(AlertDialog.Builder builder) {
         LinearLayout linearLayout = new LinearLayout(context);
         linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
         linearLayout.setMinimumWidth(400);
         linearLayout.setPadding(20, 20, 20, 20);

         int stream = AudioManager.STREAM_ALARM;
         // alarmStream is stored as a string. Example: "3" selects stream 3, while a value that
         // does not parse leaves stream at STREAM_ALARM.
         try {
         	stream = Integer.parseInt(context.getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS).getString("alarmStream", "" + AudioManager.STREAM_ALARM));
         } catch (Exception e) {
         	// keep the alarm stream
         }
         seekBar = new SeekBar(context);
         // The bar's range is the stream's volume steps, so a progress value is a volume index.
         seekBar.setMax(audioManager.getStreamMaxVolume(stream));
         seekBar.setProgress(audioManager.getStreamVolume(stream));
         seekBar.setOnSeekBarChangeListener(seekBarListener);
         seekBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

         linearLayout.addView(seekBar);
         builder.setView(linearLayout);
         // Passing null text removes the cancel button.
         builder.setNegativeButton(null, null);
         super.onPrepareDialogBuilder(builder);
	 }
}
