/*
 * Presents three snapping horizontal carousels, for fonts, dials and color schemes, and records
 * the chosen entry of each in a ThemeSelection store. On creation the store is seeded with the
 * saved font, dial and color indices, and each carousel scrolls to its saved entry. The static
 * selection methods forward later picks, by position, to the same store. The store writes its
 * contents back each time the activity pauses.
 */
package com.veltavo.stopwatch.activity;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.veltavo.stopwatch.R;

import settings.AppSettings;
import theme.ColorScheme;
import ui.CarouselAdapter;
import ui.DialPreviewAdapter;
import ui.ThemeSelection;
import ui.ThemeSelectionListener;

public class ThemeSettingsActivity extends AppCompatActivity {

    private RecyclerView fontRecyclerView, dialRecyclerView, colorRecyclerView;
    private CarouselAdapter fontAdapter;
    private DialPreviewAdapter dialAdapter;
    private CarouselAdapter colorAdapter;
    /**
     * Holds the pending font, dial and color choices until onPause saves them.
     */
    private ThemeSelection settingsStore;

    /**
     * This static entry point takes the target activity explicitly and relies on onCreate having
     * already created settingsStore, since before that the field is null.
     */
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

        CarouselLayoutManager fontLayoutManager = new CarouselLayoutManager();
        fontRecyclerView.setLayoutManager(fontLayoutManager);
        fontLayoutManager.attach(fontRecyclerView);
        // A fixed size lets RecyclerView skip resizing itself when the adapter content changes.
        fontRecyclerView.setHasFixedSize(true);

        CarouselLayoutManager dialLayoutManager = new CarouselLayoutManager();
        dialRecyclerView.setLayoutManager(dialLayoutManager);
        dialLayoutManager.attach(dialRecyclerView);
        dialRecyclerView.setHasFixedSize(true);

        CarouselLayoutManager colorLayoutManager = new CarouselLayoutManager();
        colorRecyclerView.setLayoutManager(colorLayoutManager);
        colorLayoutManager.attach(colorRecyclerView);
        colorRecyclerView.setHasFixedSize(true);

        // Each snap helper centers the item nearest the middle when a scroll or fling stops.
        new androidx.recyclerview.widget.LinearSnapHelper().attachToRecyclerView(fontRecyclerView);
        new androidx.recyclerview.widget.LinearSnapHelper().attachToRecyclerView(dialRecyclerView);
        new androidx.recyclerview.widget.LinearSnapHelper().attachToRecyclerView(colorRecyclerView);

        // Adapters
        fontAdapter = new CarouselAdapter(this, new ThemeSelectionListener(this), 2);
        dialAdapter = new DialPreviewAdapter(this, new ThemeSelectionListener(this));
        colorAdapter = new CarouselAdapter(this,
                new ThemeSelectionListener(this), 1);

        fontRecyclerView.setAdapter(fontAdapter);
        dialRecyclerView.setAdapter(dialAdapter);
        colorRecyclerView.setAdapter(colorAdapter);

        int currentFont = AppSettings.getFontIndex(this);
        // The dial index comes straight from the "variant" key of the "StopWatch" preferences
        // rather than through AppSettings, and it is 0 when unset.
        int currentDial = getSharedPreferences("StopWatch", MODE_MULTI_PROCESS).getInt("variant", 0);
        int currentColor = ColorScheme.indexOf(AppSettings.getColorScheme(this));

        settingsStore.setDialAdapter(dialAdapter);
        settingsStore.setColor(currentColor);
        settingsStore.setDial(currentDial);
        settingsStore.setFont(currentFont);
        // An index of -1 skips the scroll and leaves that carousel at its first item.
        if(currentFont != -1) {
            fontRecyclerView.scrollToPosition(currentFont);
        }
        if(currentDial != -1) {
            dialRecyclerView.scrollToPosition(currentDial);
        }
        if(currentColor != -1) {
            colorRecyclerView.scrollToPosition(currentColor);
        }
        // The layout managers scale their children last, after the initial scroll requests.
        fontLayoutManager.scaleChildren();
        dialLayoutManager.scaleChildren();
        colorLayoutManager.scaleChildren();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The collected choices are written each time the activity pauses, including when the user
        // navigates away.
        settingsStore.save(this);
    }

}
