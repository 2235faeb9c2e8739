/*
 * Each row is a RadialArcView 200 dp high, drawn in one fixed ColorScheme with the dial style of
 * its position. The selected position is read from AppSettings at construction and changed through
 * setSelected; that row gets an accent outline. setMultiColored and setSelected both redraw all
 * rows.
 */
package ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.veltavo.stopwatch.ui.RadialArcView;

import settings.AppSettings;
import theme.ColorScheme;

/**
 * ChooseDialActivity's list of dial variants, the chosen one outlined.
 */
public final class DialListAdapter extends BaseAdapter {
    static final int VARIANT_COUNT = 9;

    private final Context context;
    private final ColorScheme theme;
    private boolean multiColored;
    /**
     * Variant index, 0 to 8, that gets the outline.
     */
    private int selected;

    public DialListAdapter(Context context, boolean multiColored, ColorScheme theme) {
        this.context = context;
        this.multiColored = multiColored;
        this.theme = theme;
        this.selected = AppSettings.getVariant(context);
    }

    public final void setMultiColored(boolean multiColored) {
        this.multiColored = multiColored;
        notifyDataSetChanged();
    }

    public final void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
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
        // Every row is a RadialArcView, so a recycled row is reused directly and only restyled.
        RadialArcView dial = convertView != null ? (RadialArcView) convertView : new RadialArcView(context, null);
        dial.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (200 * context.getResources().getDisplayMetrics().density)));
        GradientDrawable background = new GradientDrawable();
        background.setColor(theme.backgroundColor);
        // The outline is 4 dp, e.g. 12 px at density 3.
        if (position == selected) {
            background.setStroke((int) (4 * context.getResources().getDisplayMetrics().density), theme.accentColor);
        }
        dial.setBackground(background);
        dial.setStyle(position);
        // The last flag follows multiColored rather than the scheme name.
        dial.setTheme(theme.accentColor, theme.secondHandColor, theme.ringColor, true, false, multiColored);
        return dial;
    }
}
