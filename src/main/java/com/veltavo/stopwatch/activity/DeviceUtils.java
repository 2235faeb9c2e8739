package com.veltavo.stopwatch.activity;

import android.content.Context;

final class DeviceUtils {

    private DeviceUtils() {
    }

    /** @return true on a screen at least 600dp wide at its narrowest */
    static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
