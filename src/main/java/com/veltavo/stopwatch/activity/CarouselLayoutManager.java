package com.veltavo.stopwatch.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal carousel layout for ThemeSettingsActivity: the first and last item can reach the middle,
 * and items shrink with their distance from it.
 */
final class CarouselLayoutManager extends LinearLayoutManager {
    /**
     * Set by attach; until then onLayoutChildren skips the padding and only lays out and scales.
     */
    private RecyclerView recyclerView;

    CarouselLayoutManager() {
        // Horizontal and not reversed, so the middle is measured along the width from the left
        // edge.
        super(null, RecyclerView.HORIZONTAL, false);
    }

    final void attach(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Without this, items scrolled into the side padding would be clipped, and the ends could
        // never be seen in the middle.
        recyclerView.setClipToPadding(false);
    }

    // pads the list by half its width less half an item, so the ends can be centred
    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (recyclerView != null && getItemCount() > 0 && getWidth() > 0) {
            // Only position 0 is measured, so every item is taken to have its width. For example,
            // a 1080 px list with 600 px items gets 240 px on each side.
            View first = recycler.getViewForPosition(0);
            measureChildWithMargins(first, 0, 0);
            int padding = Math.max(0, (getWidth() - getDecoratedMeasuredWidth(first)) / 2);
            // The measured view goes back to the recycler so the normal layout below can reuse it.
            recycler.recycleView(first);
            // Both sides always get the same value, so checking the left one is enough.
            if (padding != recyclerView.getPaddingLeft()) {
                recyclerView.setPadding(padding, 0, padding, 0);
            }
        }
        super.onLayoutChildren(recycler, state);
        // Scaling runs after every layout and every scroll, because both move the children.
        scaleChildren();
    }

    @Override
    public final int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        scaleChildren();
        return scrolled;
    }

    final void scaleChildren() {
        // Scale falls from 1 at the middle to 0.7 at half the width or further away. An item 270
        // px off centre in a 1080 px list gets 0.85.
        float middle = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float distance = Math.abs((getDecoratedLeft(child) + getDecoratedRight(child)) / 2f - middle);
            // max(1, middle) avoids dividing by zero while the width is still 0.
            float scale = 1f - 0.3f * Math.min(1f, distance / Math.max(1f, middle));
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
}
