/*
 * Builds one fresh preview item per getView call and keeps its dial and time label in arrays
 * indexed by position. run() updates those arrays once a second on the main-looper handler;
 * resume() starts that loop and pause() stops it. Each setter replaces one setting and calls
 * notifyDataSetChanged, so the list rebuilds every item with the new colours, font or outline.
 */
package com.veltavo.stopwatch.activity;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veltavo.stopwatch.R;
import com.veltavo.stopwatch.ui.RadialArcView;

import java.util.Calendar;

import theme.ColorScheme;

/**
 * ThemeActivity's list of dial variants, each a ticking RadialArcView preview in the chosen colours and font.
 */
final class ThemeAdapter extends BaseAdapter implements Runnable {
    static final int VARIANT_COUNT = 9;

    private final ThemeActivity activity;
    private ColorScheme config;
    private Typeface fontLarge;
    private int fontIndex;
    /**
     * Side of each dial in pixels: the full screen width on tablets, three quarters otherwise,
     * e.g. 1080 px gives 810.
     */
    private final int size;
    private int variant;
    /**
     * Hold the most recently built views per position; a rebuilt item replaces the old entry, so
     * run() only touches the current views.
     */
    private final RadialArcView[] dials = new RadialArcView[VARIANT_COUNT];
    private final TextView[] times = new TextView[VARIANT_COUNT];
    private final Handler handler = new Handler(Looper.getMainLooper());

    ThemeAdapter(ThemeActivity activity, ColorScheme config, Typeface fontLarge, int fontIndex,
                 int screenWidthPx, boolean isTablet, int variant, boolean dialEnabled) {
        this.activity = activity;
        this.config = config;
        this.fontLarge = fontLarge;
        this.fontIndex = fontIndex;
        this.size = isTablet ? screenWidthPx : screenWidthPx * 3 / 4;
        this.variant = variant;
    }

    public final void setThemeConfig(ColorScheme config) {
        this.config = config;
        notifyDataSetChanged();
    }

    public final void setFont(Typeface fontLarge, int fontIndex) {
        this.fontLarge = fontLarge;
        this.fontIndex = fontIndex;
        notifyDataSetChanged();
    }

    public final void setVariant(int variant) {
        this.variant = variant;
        notifyDataSetChanged();
    }

    public final void pause() {
        handler.removeCallbacks(this);
    }

    public final void resume() {
        // Removing first keeps a second resume from starting a second update loop.
        handler.removeCallbacks(this);
        handler.post(this);
    }

    // moves the previews' hands to the current time, once a second
    @Override
    public final void run() {
        Calendar now = Calendar.getInstance();
        int second = now.get(Calendar.SECOND);
        for (int i = 0; i < VARIANT_COUNT; i++) {
            if (dials[i] != null) {
                // Calendar.HOUR is the 12-hour value, 0 to 11. The second-hand angle is 6 degrees
                // per second, e.g. 45 s gives 270.
                dials[i].animateToTime(now.get(Calendar.HOUR), now.get(Calendar.MINUTE), second, second * 6f, false);
            }
            if (times[i] != null) {
                // The label shows the minutes and seconds of the current time, not the hours.
                times[i].setText(String.format("%02d:%02d", now.get(Calendar.MINUTE), second));
            }
        }
        handler.postDelayed(this, 1000);
    }

    @Override
    public final int getCount() {
        return VARIANT_COUNT;
    }

    @Override
    public final Object getItem(int position) {
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout item = new FrameLayout(activity);
        item.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        GradientDrawable background = new GradientDrawable();
        background.setColor(config.backgroundColor);
        // Only the chosen variant gets a 4 dp accent outline, e.g. 11 px at density 2.75.
        if (position == variant) {
            background.setStroke((int) (4 * activity.getResources().getDisplayMetrics().density), config.accentColor);
        }
        item.setBackground(background);

        RadialArcView dial = new RadialArcView(activity, null);
        dial.setStyle(position);
        // The last flag is true only for the scheme named Gemini.
        dial.setTheme(config.accentColor, config.secondHandColor, config.ringColor, true, false, "Gemini".equals(config.name));
        item.addView(dial, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));

        TextView time = new TextView(activity);
        // Font index 0 keeps the default typeface, 1 applies the digit style and any higher index
        // uses fontLarge.
        if (fontIndex > 1) {
            time.setTypeface(fontLarge);
        } else if (fontIndex == 1) {
            time.setTextAppearance(activity, R.style.digit);
        }
        // Text height is one eighth of the dial, e.g. 810 / 8 = 101.25 px. It is set after the
        // text appearance, so a size in the style does not win.
        time.setTextSize(TypedValue.COMPLEX_UNIT_PX, size / 8f);
        time.setTextColor(config.textColor);
        item.addView(time, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        dials[position] = dial;
        times[position] = time;
        return item;
    }
}
