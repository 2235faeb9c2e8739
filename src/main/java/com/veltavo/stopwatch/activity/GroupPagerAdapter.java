package com.veltavo.stopwatch.activity;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

// one page per group of timers, titled with the group's name
final class GroupPagerAdapter extends FragmentStatePagerAdapter {
    final StopWatchActivity activity;

    GroupPagerAdapter(StopWatchActivity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return activity.groupCount;
    }

    @Override
    public final Fragment getItem(int position) {
        return StopWatchActivity.createGroupFragment(activity, position);
    }

    // pages are made again on every change, so they reload their group
    @Override
    public final int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        String name = activity.getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS).getString("groupName" + position, "");
        return name.length() > 0 ? name : String.valueOf(position + 1);
    }
}
