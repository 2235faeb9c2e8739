/*
 * Shows one page of timers for a single group; StopWatchActivity.createGroupFragment copies the
 * display settings into these fields before the page is shown.
 */
package com.veltavo.stopwatch.activity;

import android.os.Bundle;
import android.widget.AdapterView;

public final class GroupListFragment extends BaseTimerListFragment {

    int timeFormat;
    boolean showMilliseconds;
    int displayMode;
    boolean keepScreenOn;
    boolean vibrateEnabled;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Item click and long-click listeners are set here, after the list view has been created.
        AdapterView lv = getListView();
        lv.setOnItemClickListener(new TimerListItemClickListener(this));
        lv.setOnItemLongClickListener(new TimerListLongClickListener());
    }

}
