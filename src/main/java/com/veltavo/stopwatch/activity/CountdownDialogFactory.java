/*
 * Builds the countdown dialog as a title-less Dialog holding a three-wheel SlotPicker and a start
 * button. The wheels start at timerView's duration, or at zero when timerView is null. The pickers
 * are kept in a field, and the factory itself is handed to CountdownStartListener together with
 * the dialog.
 */
package com.veltavo.stopwatch.activity;

import android.app.Dialog;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.veltavo.stopwatch.R;

import app.database.StopwatchDatabase;
import theme.ColorScheme;
import ui.picker.SlotPicker;

// the countdown dialog: wheels for hours, minutes and seconds; start adds a countdown, or sets the time of timerView's timer
final class CountdownDialogFactory {
    SlotPicker pickers;
    final TimerView timerView;

    CountdownDialogFactory(TimerView timerView) {
        this.timerView = timerView;
    }

    /**
     * Zero-padded labels for 0 to count-1, e.g. numbers(3) gives 00, 01, 02, so a wheel index
     * equals its value.
     */
    private static String[] numbers(int count) {
        String[] values = new String[count];
        for (int i = 0; i < count; i++) {
            values[i] = i < 10 ? "0" + i : String.valueOf(i);
        }
        return values;
    }

    final Dialog build(BaseTimerListFragment fragment, ColorScheme colorScheme, StopwatchDatabase store) {
        FragmentActivity activity = fragment.getActivity();
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Example: a duration of 3,725,000 ms is 3725 s, so the wheels start at 1 h, 2 min, 5 s.
        long seconds = timerView != null ? timerView.timer.getDuration() / 1000 : 0;
        pickers = new SlotPicker(activity);
        // The hour wheel offers 00 to 99.
        pickers.addSlot(numbers(100), (int) (seconds / 3600), null);
        pickers.addSlot(numbers(60), (int) (seconds / 60 % 60), null);
        pickers.addSlot(numbers(60), (int) (seconds % 60), null);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(colorScheme.backgroundColor);
        layout.addView(pickers.getView());
        Button start = new Button(activity);
        start.setText(R.string.start);
        start.setOnClickListener(new CountdownStartListener(this, fragment, activity.getResources(), store, dialog));
        layout.addView(start);
        dialog.setContentView(layout);
        return dialog;
    }
}
