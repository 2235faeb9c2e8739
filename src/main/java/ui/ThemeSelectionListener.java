/*
 * When a carousel stops scrolling, it takes the child under the carousel's centre point and passes
 * that child's adapter position to the ThemeSettingsActivity callback that matches the adapter
 * type and mode.
 */
package ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.veltavo.stopwatch.activity.ThemeSettingsActivity;

/**
 * Reports the item a ThemeSettingsActivity carousel comes to rest on as the chosen dial, colour scheme or font.
 */
public final class ThemeSelectionListener extends RecyclerView.OnScrollListener {
    final ThemeSettingsActivity activity;

    public ThemeSelectionListener(ThemeSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        // If the midpoint falls in a gap between children, no view is found and nothing is
        // reported.
        View centre = recyclerView.findChildViewUnder(recyclerView.getWidth() / 2f, recyclerView.getHeight() / 2f);
        if (centre == null) {
            return;
        }
        int position = recyclerView.getChildAdapterPosition(centre);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof DialPreviewAdapter) {
            ThemeSettingsActivity.onDialSelected(activity, position);
        } else if (((CarouselAdapter) adapter).mode == 1) {
            ThemeSettingsActivity.onColorSelected(activity, position);
        } else {
            ThemeSettingsActivity.onFontSelected(activity, position);
        }
    }
}
