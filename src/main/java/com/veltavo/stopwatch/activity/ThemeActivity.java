/*
 * Shows a theme editor where the user picks a dial variant from a list, one of fourteen colour
 * schemes and one of seven digit fonts, and previews each choice live through the list adapter.
 * onCreate reads the stored scheme, dial flag, font and variant, builds the adapter and both
 * swatch rows, and wires up the click handlers. The static handlers onColorSelected and
 * onFontSelected update the adapter and the pending colorScheme and fontIndex fields. saveTheme
 * writes those fields, together with variant and dialEnabled, to the StopWatch preferences;
 * leaving through Up finishes without calling it.
 */
package com.veltavo.stopwatch.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.res.ResourcesCompat;

import com.veltavo.stopwatch.R;
import com.veltavo.stopwatch.ui.RadialArcView;

import listeners.SaveClickListener;
import settings.AppSettings;
import theme.ColorScheme;

public class ThemeActivity extends AppCompatActivity {
    private ListView listView;
    ThemeAdapter adapter;
    /**
     * Index of the dial variant in the list; scrollToVariant scrolls to it and saveTheme stores it
     * under the key variant.
     */
    int variant;

    /**
     * Pending font and scheme choices: onCreate loads them from settings, the selection handlers
     * change them, and only saveTheme writes them back.
     */
    private int fontIndex = 0;
    private String colorScheme = null;
    private SwitchCompat enableSwitch;
    /**
     * Pending dial-enabled flag, read from settings in onCreate and written back as the last
     * preference step in saveTheme.
     */
    boolean dialEnabled = true;

    /**
     * Builds the whole screen in one pass; the adapter is created before any swatch listener is
     * attached, because both selection handlers call into it.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dial_list);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        colorScheme = AppSettings.getColorScheme(this);
        dialEnabled = AppSettings.isDialEnabled(this);

        ColorScheme config = ColorScheme.load(this, colorScheme);

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int screenWidthPx = metrics.widthPixels;
        int screenHeightPx = metrics.heightPixels;
        // Phones are locked to portrait. On tablets the width handed to the adapter is cut to a
        // half in portrait and a third in landscape, so 1600x2560 gives 800 px and 2560x1600 gives
        // 853 px.
        boolean isTablet = DeviceUtils.isTablet(this);
        if (!isTablet)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (isTablet) {
            if (screenHeightPx > screenWidthPx)
                screenWidthPx /= 2;
            else
                screenWidthPx /= 3;
        }

        fontIndex = AppSettings.getFontIndex(this);
        Typeface fontLarge = null;
        // Only indices 2 to 6 load a font resource; 0 and 1 leave fontLarge null, matching the
        // swatch loop where indices below 2 use the digit style instead.
        if (fontIndex > 1 && fontIndex < 7)
            fontLarge = ResourcesCompat.getFont(this, AppSettings.FONT_FAMILIES[fontIndex]);
        variant = AppSettings.getVariant(this);

        listView = findViewById(R.id.listView);
        adapter = new ThemeAdapter(
            this, config,
            fontLarge, fontIndex,
            screenWidthPx, isTablet,
            variant, dialEnabled);
        listView.setAdapter(adapter);
        // Posted rather than run now, so the scroll happens on a later turn of the UI message
        // queue, after onCreate has returned and the list has had a chance to lay out.
        listView.post(new ScrollToVariantRunnable(this));

        listView.setOnItemClickListener(new ItemClickListener(0, this));

        enableSwitch = findViewById(R.id.enableDial);
        enableSwitch.setChecked(AppSettings.isDialEnabled(this));

        int dialColor = config.dialColor;
        enableSwitch.setOnCheckedChangeListener(new DialCheckedListener(this));

        String[] schemeNames = ColorScheme.schemeNames;

        LinearLayout pickerContainer = findViewById(R.id.color_picker_container);
        // One-element array so the click lambdas can replace the shared current selection, which a
        // captured local variable could not do.
        final View selectedView[] = new View[] { null };
        float density = getResources().getDisplayMetrics().density;

        // Sizes are in dp and are multiplied by density below: each swatch is 40 dp square with 6
        // dp margins.
        int baseSize = 40;
        int padding = 6;

        // Builds exactly fourteen swatches, so schemeNames must hold at least fourteen entries or
        // the indexing throws.
        for (int i = 0; i < 14; i++) {
            final String schemeName = schemeNames[i];

            FrameLayout colorView = new FrameLayout(this);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                (int) (baseSize * density),
                (int) (baseSize * density));
            lp.setMargins(
                (int) (padding * density),
                (int) (padding * density),
                (int) (padding * density),
                (int) (padding * density));
            colorView.setLayoutParams(lp);

            // Each scheme is loaded once per swatch, and the same conf object is captured by the
            // click lambda and handed to the adapter when chosen.
            ColorScheme conf = ColorScheme.load(this, schemeName);
            GradientDrawable outerBg = new GradientDrawable();
            outerBg.setShape(GradientDrawable.RECTANGLE);
            final float cornerRadiusPx = 12 * density;
            outerBg.setCornerRadius(cornerRadiusPx);
            outerBg.setColor(conf.outerColor);
            colorView.setBackground(outerBg);
            colorView.setElevation(4 * getResources().getDisplayMetrics().density);

            // The stored scheme's swatch gets a 4 px white border and becomes the current
            // selection.
            if (colorScheme.equals(schemeName)) {
                ((GradientDrawable) colorView.getBackground())
                   .setStroke(4, Color.WHITE);
                selectedView[0] = colorView;
            }

            // Three nested squares show the outer, inner and solid colours. With density 2 the
            // outer is 80 px and the margins are 12 px, so the inner is 80-24 = 56 px and the
            // solid is 80-48 = 32 px; 12+56+12 fills the outer square and 12+32+12 fills the inner
            // one.
            FrameLayout innerSquare = new FrameLayout(this);
            FrameLayout.LayoutParams innerLp = new FrameLayout.LayoutParams(
                (int) (baseSize * density) - 2 * (int) (padding * density),
                (int) (baseSize * density) - 2 * (int) (padding * density));
            innerLp.leftMargin = (int) (padding * density);
            innerLp.topMargin = (int) (padding * density);
            innerLp.rightMargin = (int) (padding * density);
            innerLp.bottomMargin = (int) (padding * density);
            innerSquare.setLayoutParams(innerLp);
            GradientDrawable innerBg = new GradientDrawable();
            innerBg.setCornerRadius(cornerRadiusPx);
            innerBg.setColor(conf.innerColor);
            innerSquare.setBackground(innerBg);
            colorView.addView(innerSquare);

            FrameLayout solidSquare = new FrameLayout(this);
            FrameLayout.LayoutParams solidLp = new FrameLayout.LayoutParams(
                (int) (baseSize * density) - 4 * (int) (padding * density),
                (int) (baseSize * density) - 4 * (int) (padding * density));
            solidLp.leftMargin = (int) (padding * density);
            solidLp.topMargin = (int) (padding * density);
            solidLp.rightMargin = (int) (padding * density);
            solidLp.bottomMargin = (int) (padding * density);
            solidSquare.setLayoutParams(solidLp);
            GradientDrawable solidBg;

            // The scheme named Gemini shows the RadialArcView palette as a left-to-right gradient
            // instead of one solid colour.
            if ("Gemini".equals(conf.name)) {
                solidBg = new GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    RadialArcView.palette);
                solidBg.setCornerRadius(cornerRadiusPx);
            }
            else {
                solidBg = new GradientDrawable();
                solidBg.setCornerRadius(cornerRadiusPx);
                solidBg.setColor(conf.solidColor);
            }

            solidSquare.setBackground(solidBg);
            innerSquare.addView(solidSquare);

            colorView.setOnClickListener((View v) -> {
                onColorSelected(this, selectedView, conf, v);
            });

            pickerContainer.addView(colorView);
        }

        // Reports the preselected swatch up the parent chain as the focused child; selectedView[0]
        // is still null if no name matched the stored scheme.
        pickerContainer.requestChildFocus(selectedView[0], selectedView[0]);

        LinearLayout fontPickerContainer = findViewById(R.id.font_picker_container);
        final View selectedFontView[] = new View[] { null };

        // Seven font swatches, each twice as wide as tall (80 by 40 dp), showing the sample text
        // 1234.
        for (int i = 0; i < 7; i++) {

            FrameLayout fontSwatch = new FrameLayout(this);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                (int) (2 * baseSize * density),
                (int) (baseSize * density));
            lp.setMargins(
                (int) (padding * density),
                (int) (padding * density),
                (int) (padding * density),
                (int) (padding * density));
            fontSwatch.setLayoutParams(lp);

            GradientDrawable outerBg = new GradientDrawable();
            outerBg.setShape(GradientDrawable.RECTANGLE);
            final float cornerRadiusPx = 12 * density;
            outerBg.setCornerRadius(cornerRadiusPx);
            outerBg.setColor(0xFF000000);
            fontSwatch.setBackground(outerBg);
            fontSwatch.setElevation(4 * density);

            // The stored font's swatch gets a white border of 2 dp and becomes the current
            // selection.
            if (fontIndex == i) {
                ((GradientDrawable) fontSwatch.getBackground())
                    .setStroke((int) (2 * density), Color.WHITE);
                selectedFontView[0] = fontSwatch;
            }

            TextView textView = new TextView(this);
            textView.setGravity(Gravity.CENTER);
            int textPad = (int) (padding * density);
            FrameLayout.LayoutParams textLp = new FrameLayout.LayoutParams(
                (int) (2 * baseSize * density) - 2 * textPad,
                (int) (baseSize * density) - 2 * textPad);
            textLp.leftMargin = textPad;
            textLp.topMargin = textPad;
            textLp.rightMargin = textPad;
            textLp.bottomMargin = textPad;
            textView.setLayoutParams(textLp);
            Typeface swatchFont = null;
            // Indices from 2 up load FONT_FAMILIES[i]. For 0 and 1 the swatch falls back to the
            // digit text style, and the captured swatchFont stays null, which onFontSelected
            // passes on to the adapter.
            if (i > 1) {
                Log.d("THEME", "font index " + i);
                swatchFont = ResourcesCompat.getFont(this, AppSettings.FONT_FAMILIES[i]);
                textView.setTypeface(swatchFont);
            }
            else
                textView.setTextAppearance(this, R.style.digit);
            // The size is set in pixels as 17 times density, so it matches 17 dp and ignores the
            // user's text scale setting.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 17 * density);
            textView.setText("1234");
            fontSwatch.addView(textView);

            // Copied into finals because the lambda may only capture effectively final locals, and
            // i changes on each pass.
            final int idx = i;
            final Typeface swatchFontF = swatchFont;
            fontSwatch.setOnClickListener((View v) -> {
                onFontSelected(this, selectedFontView, idx, swatchFontF, v);
            });

            fontPickerContainer.addView(fontSwatch);
        }

        fontPickerContainer.requestChildFocus(selectedFontView[0], selectedFontView[0]);

        Button saveBtn = findViewById(R.id.saveThemeButton);
        saveBtn.setOnClickListener(new SaveClickListener(1, this));
    }

    /**
     * Moves the highlight: clears the old stroke, puts a 4 px white border on v, then previews
     * conf in the adapter and keeps its name as the pending scheme. Both the old and the new view
     * must have a GradientDrawable background for the casts to hold.
     */
    public static void onColorSelected(
        ThemeActivity activity,
        final View[] selectedView,
        ColorScheme conf, View v)
    {
        if (selectedView[0] != null)
            ((GradientDrawable) selectedView[0].getBackground())
                .setStroke(0, 0);
        ((GradientDrawable) v.getBackground()).setStroke(4, Color.WHITE);
        selectedView[0] = v;
        activity.adapter.setThemeConfig(conf);
        activity.colorScheme = conf.name;
    }

    /**
     * Scrolls only when the variant row lies outside the visible range, so a row that is already
     * on screen stays where it is.
     */
    public static void scrollToVariant(ThemeActivity activity) {
        int idx = activity.variant;
        ListView listView = activity.listView;
        int firstVisible = listView.getFirstVisiblePosition();
        int lastVisible = listView.getLastVisiblePosition();

        if (idx < firstVisible || idx > lastVisible)
            listView.smoothScrollToPosition(idx);
    }

    /**
     * Writes the pending choices and closes the screen. The dial is first forced on, then variant,
     * scheme and font are committed one after another with separate editors. Because commit writes
     * synchronously, all three are stored before the real dialEnabled is restored and before the
     * UI_CHANGED broadcast goes out.
     */
    public static void saveTheme(ThemeActivity activity) {
        AppSettings.setDialEnabled(activity, true);

        SharedPreferences.Editor variantEditor = activity.getSharedPreferences("StopWatch", MODE_MULTI_PROCESS).edit();
        variantEditor.putInt("variant", activity.variant);
        variantEditor.commit();
        SharedPreferences.Editor schemeEditor = activity.getSharedPreferences("StopWatch", MODE_MULTI_PROCESS).edit();
        schemeEditor.putString("colorScheme", activity.colorScheme);
        schemeEditor.commit();
        SharedPreferences.Editor fontEditor = activity.getSharedPreferences("StopWatch", MODE_MULTI_PROCESS).edit();
        fontEditor.putInt("font", activity.fontIndex);
        fontEditor.commit();

        AppSettings.setDialEnabled(activity, activity.dialEnabled);

        activity.sendBroadcast(new Intent("com.veltavo.stopwatch.UI_CHANGED"));

        activity.finish();
    }

    /**
     * Same pattern as onColorSelected, applied to the font row; fontLarge is null for indices 0
     * and 1.
     */
    public static void onFontSelected(ThemeActivity activity, final View[] selectedFontView, int index, Typeface fontLarge,
                                      View v) {
        if (selectedFontView[0] != null)
            ((GradientDrawable) selectedFontView[0].getBackground()).setStroke(0, 0);
        ((GradientDrawable) v.getBackground())
            .setStroke(4, Color.WHITE);
        selectedFontView[0] = v;
        activity.adapter.setFont(fontLarge, index);
        activity.fontIndex = index;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up only finishes the activity, so any unsaved picks are dropped.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected final void onStop() {
        super.onStop();
    }

    @Override
    protected final void onPause() {
        super.onPause();
        // Forwarded so the adapter's pause and resume follow the activity's visible lifecycle.
        adapter.pause();
    }

    @Override
    protected final void onResume() {
        super.onResume();
        adapter.resume();
    }
}
