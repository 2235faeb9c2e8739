package com.veltavo.stopwatch.activity;

/**
 * Scrolls ThemeActivity's dial list to the chosen variant once the list is laid out.
 */
public final class ScrollToVariantRunnable implements Runnable {
    /**
     * Only calls ThemeActivity.scrollToVariant, so it must run after the list has been laid out.
     */
    final ThemeActivity activity;

    public ScrollToVariantRunnable(ThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ThemeActivity.scrollToVariant(activity);
    }
}
