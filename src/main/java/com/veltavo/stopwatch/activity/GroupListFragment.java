package com.veltavo.stopwatch.activity;

import android.os.Bundle;
import android.widget.AdapterView;

public final class GroupListFragment extends BaseTimerListFragment {

    @Override
    public final void n(Bundle savedInstanceState) {
        super.n(savedInstanceState);
        AdapterView lv = V();
        lv.setOnItemClickListener(new TimerListItemClickListener(this));
        lv.setOnItemLongClickListener(new TimerListLongClickListener());
    }

}
