/*
 * Builds an hours-minutes-seconds entry from three numeric text fields inflated from
 * view_time_input. Each field is limited to two characters and a per-field maximum (99, 59, 59)
 * and is chained to the next field. The getters turn the text into numbers, and blank or
 * unparsable text counts as zero.
 */
package com.veltavo.stopwatch.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.google.android.material.datepicker.j_2;
import com.google.android.material.textfield.TextInputEditText;
import com.veltavo.stopwatch.R;

import java.util.Locale;

public class TimeInputView extends LinearLayout {
    private TextInputEditText hoursInput, minutesInput, secondsInput;
    public static final int defaultValue = 0;

    public TimeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_time_input, this, true);

        hoursInput = findViewById(R.id.input_hrs);
        minutesInput = findViewById(R.id.input_minutes);
        secondsInput = findViewById(R.id.input_seconds);

        // Chains hours to minutes to seconds; the seconds field gets null as its next field, which
        // ends the chain.
        setupField(hoursInput, 99, minutesInput);
        setupField(minutesInput, 59, secondsInput);
        setupField(secondsInput, 59, null);
    }

    private static final int maxLength = 2;

    /**
     * Gives the field a numeric keyboard and two filters: at most maxLength characters and a
     * MaxValueFilter built with max. It also attaches a focus listener and an AutoAdvanceWatcher
     * that is handed the next field.
     */
    private static void setupField(TextInputEditText field, int max, TextInputEditText next) {
        field.setInputType(InputType.TYPE_CLASS_NUMBER);
        field.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(maxLength),
            new MaxValueFilter(max)
        });

        field.setOnFocusChangeListener(new j_2(1, field));

        field.addTextChangedListener(new AutoAdvanceWatcher(field, next));
    }

    /**
     * Returns 0 for empty or non-numeric text instead of throwing, so an untouched field counts as
     * zero.
     */
    private static int parseIntOrZero(String val) {
        try {
            return Integer.parseInt(val);
        } catch (Exception e) {
            return 0;
        }
    }

    public final int getHours() {
        return parseIntOrZero(hoursInput.getText().toString());
    }

    public final int getMinutes() {
        return parseIntOrZero(minutesInput.getText().toString());
    }

    public final int getSeconds() {
        return parseIntOrZero(secondsInput.getText().toString());
    }

    public final long getTotalMillis() {
        int h = parseIntOrZero(hoursInput.getText().toString());
        int m = parseIntOrZero(minutesInput.getText().toString());
        int s = parseIntOrZero(secondsInput.getText().toString());
        // The L literals make the arithmetic long. For example, 1 h 30 min 15 s gives (3600 + 1800
        // + 15) * 1000 = 5,415,000 ms.
        return (h * 3600L + m * 60L + s) * 1000L;
    }

    public final void setTime(int h, int m, int s) {
        // Locale.US keeps the digits ASCII, and each value is zero-padded to two places, so 5
        // becomes 05.
        hoursInput.setText(String.format(Locale.US, "%02d", h));
        minutesInput.setText(String.format(Locale.US, "%02d", m));
        secondsInput.setText(String.format(Locale.US, "%02d", s));
    }
}
