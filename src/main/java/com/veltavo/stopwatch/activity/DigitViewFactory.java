/*
 * Builds the TextViews that a digit switcher of a TimerView cycles through, styled from that
 * view's font setting, typeface, text size and theme colour, with smaller, bottom-aligned digits
 * for hundredths.
 */
package com.veltavo.stopwatch.activity;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.veltavo.stopwatch.R;

// makes the digit views of a timer row; mode 0: hours to seconds, mode 1: hundredths
final class DigitViewFactory implements ViewSwitcher.ViewFactory {
    final TimerView timerView;
    final int mode;

    DigitViewFactory(TimerView view, int mode) {
        this.timerView = view;
        this.mode = mode;
    }

    @Override
    public final View makeView() {
        TextView digit = new TextView(timerView.context);
        if (timerView.fontStyle == 1) {
            digit.setTextAppearance(timerView.context, R.style.digit);
        }
        if (timerView.typeface != null) {
            digit.setTypeface(timerView.typeface);
        }
        // Hundredths are drawn at 70 percent of the row size, so a 156 px row gives 109.2 px
        // hundredths digits.
        float size = (mode == 0) ? timerView.textSize : timerView.textSize * 0.7f;
        digit.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        digit.setTextColor(timerView.theme.textColor);
        // The smaller hundredths sit at the bottom of their cell so they line up with the foot of
        // the larger digits beside them.
        digit.setGravity(mode == 0 ? Gravity.CENTER : Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        digit.setIncludeFontPadding(false);
        return digit;
    }
}
