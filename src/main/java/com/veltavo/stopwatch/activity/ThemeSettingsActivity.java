package com.veltavo.stopwatch.activity;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.veltavo.stopwatch.R;

import prefs.StopwatchPrefs;
import theme.ColorTheme;
import ui.CarouselAdapter;
import ui.DialPreviewAdapter;
import ui.ThemeSelection;
import ui.ThemeSelectionListener;

public class ThemeSettingsActivity extends AppCompatActivity {

    private RecyclerView fontRecyclerView, dialRecyclerView, colorRecyclerView;
    private CarouselAdapter fontAdapter;
    private DialPreviewAdapter dialAdapter;
    private CarouselAdapter colorAdapter;
    private ThemeSelection settingsStore;

    public static void onDialSelected(ThemeSettingsActivity activity, int newPosition) {
        Log.d("CombinedSettings", "Selected Dial: " + newPosition);
        activity.settingsStore.setDial(newPosition);
    }

    public static void onColorSelected(ThemeSettingsActivity activity, int newPosition) {
        Log.d("CombinedSettings", "Selected Color: " + newPosition);
        activity.settingsStore.setColor(newPosition);
    }

    public static void onFontSelected(ThemeSettingsActivity activity, int newPosition) {
        Log.d("CombinedSettings", "Selected Font: " + newPosition);
        activity.settingsStore.setFont(newPosition);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_settings);

        settingsStore = new ThemeSelection();

        fontRecyclerView = findViewById(R.id.fontRecyclerView);
        dialRecyclerView = findViewById(R.id.dialRecyclerView);
        colorRecyclerView = findViewById(R.id.colorSchemeRecyclerView);

        RecyclerSnapHelper snapFontHelper = new RecyclerSnapHelper();
        fontRecyclerView.s0(snapFontHelper);
        snapFontHelper.L0(fontRecyclerView);
        fontRecyclerView.r0();

        RecyclerSnapHelper snapDialHelper = new RecyclerSnapHelper();
        dialRecyclerView.s0(snapDialHelper);
        snapDialHelper.L0(dialRecyclerView);
        dialRecyclerView.r0();

        RecyclerSnapHelper snapColorHelper = new RecyclerSnapHelper();
        colorRecyclerView.s0(snapColorHelper);
        snapColorHelper.L0(colorRecyclerView);
        colorRecyclerView.r0();

        new androidx.recyclerview.widget.f0_2().a(fontRecyclerView);
        new androidx.recyclerview.widget.f0_2().a(dialRecyclerView);
        new androidx.recyclerview.widget.f0_2().a(colorRecyclerView);

        // Adapters
        fontAdapter = new CarouselAdapter(this, new ThemeSelectionListener(this), 2);
        dialAdapter = new DialPreviewAdapter(this, new ThemeSelectionListener(this));
        colorAdapter = new CarouselAdapter(this,
                new ThemeSelectionListener(this), 1);

        fontRecyclerView.q0(fontAdapter);
        dialRecyclerView.q0(dialAdapter);
        colorRecyclerView.q0(colorAdapter);

        int currentFont = StopwatchPrefs.getFont(this);
        int currentDial = getSharedPreferences("StopWatch", MODE_MULTI_PROCESS).getInt("variant", 0);
        int currentColor = ColorTheme.indexOf(StopwatchPrefs.getColorScheme(this));

        settingsStore.setDialAdapter(dialAdapter);
        settingsStore.setColor(currentColor);
        settingsStore.setDial(currentDial);
        settingsStore.setFont(currentFont);
        if(currentFont != -1) {
            fontRecyclerView.o0(currentFont);
        }
        if(currentDial != -1) {
            dialRecyclerView.o0(currentDial);
        }
        if(currentColor != -1) {
            colorRecyclerView.o0(currentColor);
        }
        snapFontHelper.z1();
        snapDialHelper.z1();
        snapColorHelper.z1();
    }

    @Override
    public final void onPause() {
        super.onPause();
        settingsStore.save(this);
    }

}
