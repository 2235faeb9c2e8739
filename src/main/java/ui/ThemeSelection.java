/*
 * Holds the colour, dial and font indices picked in the carousels and writes them to the
 * "StopWatch" preferences on save. Colour and font changes are passed on to the dial preview
 * adapter, so setDialAdapter must be called before setFont or a non-negative setColor. A colour of
 * -1 means none was chosen, and save then leaves the stored scheme alone.
 */
package ui;

import android.content.Context;
import android.content.SharedPreferences;

import theme.ColorScheme;

/**
 * The colour scheme, dial and font chosen in ThemeSettingsActivity's carousels; saved to the settings.
 */
public final class ThemeSelection {
    private DialPreviewAdapter dialAdapter;
    private int color = -1;
    private int dial;
    private int font;

    public final void setDialAdapter(DialPreviewAdapter dialAdapter) {
        this.dialAdapter = dialAdapter;
    }

    public final void setColor(int color) {
        this.color = color;
        if (color >= 0) {
            dialAdapter.setColor(color);
        }
    }

    public final void setDial(int dial) {
        this.dial = dial;
    }

    public final void setFont(int font) {
        this.font = font;
        dialAdapter.setFont(font);
    }

    public final void save(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS).edit();
        if (color >= 0) {
            // The scheme is stored by its name from ColorScheme.schemeNames, not by index.
            editor.putString("colorScheme", ColorScheme.schemeNames[color]);
        }
        editor.putInt("variant", dial);
        editor.putInt("font", font);
        editor.commit();
    }
}
