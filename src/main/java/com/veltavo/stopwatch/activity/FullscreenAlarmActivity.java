/*
 * Full-screen time-up screen: shows the name of the timer given by the "ID" extra, loads the
 * time-up animation and wires the stop button.
 */
package com.veltavo.stopwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.veltavo.stopwatch.R;
import com.veltavo.stopwatch.TimerState;

import listeners.SaveClickListener;
import app.database.StopwatchDatabase;

public class FullscreenAlarmActivity extends AppCompatActivity {

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_alarm);

        final Intent intent = getIntent();
        // Without the extra the ID is -1; when no timer is loaded, the name view keeps its layout
        // text and the rest of the screen is still set up.
        final int id = intent.getIntExtra("ID", -1);
        StopwatchDatabase database = StopwatchDatabase.getInstance(this);
        TimerState timer = TimerState.load(database, id);
        if (timer != null) {
            TextView timerName = findViewById(R.id.timer_name);
            timerName.setText(timer.getName());
        }

        LottieAnimationView view = findViewById(R.id.lottieAnimationView);
        view.setAnimation(R.raw.timeup_anim);
        
        Button stopButton = findViewById(R.id.stop_button);
        stopButton.setOnClickListener(new SaveClickListener(0, this));
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
    }
}
