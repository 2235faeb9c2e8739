/*
 * Hosts the main screen: a ViewPager with one timer-list page per group, up to ten, plus a
 * floating action menu and the options menu. Each page's fragment registers itself in the timers
 * array under its groupId, which lets key presses and the chained-countdown receiver reach the
 * fragment of a given group. Group count, last active group, color scheme and the last
 * elapsed-realtime reading are kept in the 'StopWatch' shared preferences. Subclasses supply
 * initStopWatch, called in onCreate once the timer store is open, and enterBigMode for the
 * large-display menu entry.
 */
package com.veltavo.stopwatch.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerTitleStrip;
import androidx.viewpager.widget.ViewPager;

import app.database.StopwatchDatabase;
import permission.PermissionRequester;
import settings.AppSettings;
import theme.ColorScheme;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.veltavo.stopwatch.BootUpdate;
import com.veltavo.stopwatch.R;
import com.veltavo.stopwatch.TimerState;

public abstract class StopWatchActivity extends FragmentActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Group shown when no saved state, stored active group or valid intent extra says otherwise.
     */
    public final static int         DEFAULT_GROUP = 0;

    /**
     * Number of pager pages, persisted as 'numberOfGroup'; the add-group menu item raises it by
     * one, up to 10.
     */
    int                             groupCount   = 1;
    GroupPagerAdapter               pagerAdapter;
    ViewPager                       viewPager;
    PagerTitleStrip                 titleStrip;
    private int                     selectedGroup;
    protected StopwatchDatabase timerStore;
    /**
     * One slot per group id, sized to match the limit of 10 groups; a slot is null while no
     * fragment for that group is registered.
     */
    BaseTimerListFragment[]         timers       = new BaseTimerListFragment[10];

    /**
     * Display settings handed to each new group fragment by createGroupFragment.
     */
    private int                     displayMode     = 2;
    private boolean                 showMilliseconds = true;
    private int                     timeFormat      = 1;
    private boolean                 keepScreenOn    = true;
    private boolean                 vibrateEnabled  = true;
    ColorScheme                     theme;

    /**
     * Registered in onStart and unregistered in onStop, so chained countdown broadcasts are
     * handled only while the activity is started.
     */
    StopWatchChainedTimerReceiver chainedTimerReceiver = new StopWatchChainedTimerReceiver(this);
    boolean                         menuOpen = false;
    boolean                         hideLabels = false;

    /**
     * The groupId must lie in 0 to 9; a second fragment for the same group replaces the first.
     */
    public final void registerTimer(BaseTimerListFragment timer) {
        timers[timer.groupId] = timer;
    }

    /**
     * Returns null when there is no pager, when the page index is 10 or more, or when no fragment
     * is registered for that page.
     */
    static BaseTimerListFragment currentFragment(StopWatchActivity activity) {
        BaseTimerListFragment result = null;
        if (activity.viewPager != null) {
            int currentPage = activity.viewPager.getCurrentItem();
            if (currentPage < 10) {
                result = activity.timers[currentPage];
            }
        }
        return result;
    }

    /**
     * Settings are copied at creation time, so fragments already created keep the values they were
     * given.
     */
    static GroupListFragment createGroupFragment(StopWatchActivity activity, int groupId) {
        GroupListFragment fragment = new GroupListFragment();
        Bundle args = new Bundle();
        args.putInt("headers", 0);
        args.putInt("footers", 0);
        fragment.setArguments(args);
        fragment.groupId = groupId;
        fragment.timeFormat = activity.timeFormat;
        fragment.showMilliseconds = activity.showMilliseconds;
        fragment.displayMode = activity.displayMode;
        fragment.keepScreenOn = activity.keepScreenOn;
        fragment.vibrateEnabled = activity.vibrateEnabled;
        return fragment;
    }

    protected abstract void initStopWatch();

    public final void unregisterTimer(BaseTimerListFragment timer) {
        timers[timer.groupId] = null;
    }

    /**
     * The request code doubles as the id of the timer whose alarm is being chosen. With RESULT_OK
     * and a picked URI, that timer switches to the 'alarmRing' type with the URI as its alarm, is
     * saved, and the pages are refreshed; other results are ignored.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("StopWatchActivity", "activity got ringtone picker result");
        Log.d("StopWatchActivity", "got ringtone picker result, request code " + requestCode);
        switch (resultCode) {
            case Activity.RESULT_OK:
                Uri ringToneUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                if (ringToneUri != null && timerStore != null) {
                    Log.d("StopWatchActivity", "got ringtone picker result uri " + ringToneUri.toString());
                    TimerState timer = TimerState.load(timerStore, requestCode);
                    if (timer != null) {
                        timer.setAlarm(ringToneUri.toString());
                        timer.setAlarmType("alarmRing");
                        timer.save(timerStore);
                        if (pagerAdapter != null) {
                            pagerAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Log.d("StopWatchActivity", "timer is null " + requestCode);
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The theme is applied before super.onCreate and setContentView so the views created below
        // use its styles.
        theme = ColorScheme.load(this,
                getSharedPreferences("StopWatch", MODE_MULTI_PROCESS).getString("colorScheme", ColorScheme.DEFAULT_NAME));

        setTheme(theme.themeResId);
        getTheme().applyStyle(R.style.MainScreenActionBar, true);

        super.onCreate(savedInstanceState);

        Log.i("StopWatchActivity", "Set theme to " + getSharedPreferences("StopWatch", MODE_MULTI_PROCESS).getString("colorScheme", ColorScheme.DEFAULT_NAME));

        // The store is opened before initStopWatch so the subclass hook can use it.
        timerStore = StopwatchDatabase.getInstance(this);
        initStopWatch();

        setContentView(R.layout.dashboard);

        final FloatingActionMenu menuRed = findViewById(R.id.menu_red);

        // The scheme's button colors are read by position: normal, pressed, ripple.
        final int[] colors = theme.buttonColors;
        final int fapColor = colors[0], pressedColor = colors[1], rippleColor = colors[2];
        menuRed.setMenuButtonColorNormal(fapColor);
        menuRed.setMenuButtonColorPressed(pressedColor);
        menuRed.setMenuButtonColorRipple(rippleColor);
        menuRed.setOnMenuToggleListener(new MenuToggleListener(this, menuRed));

        FloatingActionButton startCountUp = findViewById(R.id.countUp);
        FloatingActionButton startCountDown = findViewById(R.id.countDown);
        FloatingActionButton addGroup = findViewById(R.id.groupAction);
        startCountUp.setColorNormal(fapColor);
        startCountUp.setColorPressed(pressedColor);
        startCountUp.setColorRipple(rippleColor);
        startCountDown.setColorNormal(fapColor);
        startCountDown.setColorPressed(pressedColor);
        startCountDown.setColorRipple(rippleColor);
        addGroup.setColorNormal(fapColor);
        addGroup.setColorPressed(pressedColor);
        addGroup.setColorRipple(rippleColor);

        // The mode number tells the shared listener which button was pressed: 0 for count-up, 1
        // for count-down, 2 for the group button.
        startCountUp.setOnClickListener(new FabClickListener(this, 0));

        startCountDown.setOnClickListener(new FabClickListener(this, 1));

        addGroup.setOnClickListener(new FabClickListener(this, 2));

        SharedPreferences settings = getSharedPreferences("StopWatch", MODE_MULTI_PROCESS);
        groupCount = settings.getInt("numberOfGroup", 1);
        viewPager = findViewById(R.id.pager);
        viewPager.setBackgroundColor(theme.backgroundColor);
        titleStrip = findViewById(R.id.pager_title_strip);
        pagerAdapter = new GroupPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // The group is chosen in this order: a 'group' intent extra within 0..groupCount-1, then
        // the saved instance state, then the stored 'activeGroup', then DEFAULT_GROUP. With three
        // groups, an extra of 5 is ignored and the saved page is used.
        selectedGroup = savedInstanceState != null? savedInstanceState.getInt("selectedFragment")
                    : getSharedPreferences("StopWatch", MODE_MULTI_PROCESS).getInt("activeGroup", DEFAULT_GROUP);

        final Intent startIntent = getIntent();
        final int startGroup = startIntent.getIntExtra("group", -1);
        if (startGroup >= 0 && startGroup < groupCount) {
            selectedGroup = startGroup;
        }

        // An out-of-range group is not selected, so the pager keeps its initial first page.
        if (selectedGroup < pagerAdapter.activity.groupCount) {
            viewPager.setCurrentItem(selectedGroup);
        }
        // Titles are shown only when there is more than one group to tell apart.
        if (groupCount > 1) {
            titleStrip.setVisibility(View.VISIBLE);
        } else {
            titleStrip.setVisibility(View.GONE);
        }

        // The current reading is stored right away for the next launch, while the comparison below
        // uses the value read just before. For example, a stored 900,000 ms and a current 30,000
        // ms triggers applyTimeShift; otherwise the wall-clock minus elapsed-time offset is saved.
        long currentElapsed = SystemClock.elapsedRealtime();
        long previousElapsed = getSharedPreferences("StopWatch", MODE_MULTI_PROCESS).getLong("timeElapsed", 0);
        SharedPreferences.Editor editor = getSharedPreferences("StopWatch", MODE_MULTI_PROCESS).edit();
        editor.putLong("timeElapsed", currentElapsed);
        editor.commit();

        // a smaller elapsed time than the stored one means the device has restarted
        if (currentElapsed < previousElapsed) {
            BootUpdate.applyTimeShift(this, timerStore);
            Log.i("StopWatchActivity", "currentElapsed was less then previousElapsed");
        } else {
            AppSettings.setTimeDifference(this, System.currentTimeMillis() - currentElapsed);
        }

        Handler handler = new Handler();
        // Posting defers showing the menu to a later turn of the main thread's message loop, after
        // onCreate returns.
        handler.post(new MenuShowTask(menuRed));


        // Watched so that a changed color scheme or font restarts the activity; the listener is
        // removed in onDestroy.
        getSharedPreferences("StopWatch", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);

        // Stop-timer broadcasts are received from onCreate until onDestroy, and not from other
        // apps.
        registerReceiver(stopTimerReceiver, new IntentFilter("com.veltavo.stopwatch.STOP_TIMER"), Context.RECEIVER_NOT_EXPORTED);

        // Runs only on Android 13 (API 33) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionRequester.request(this, this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // A separate menu layout is used while the activity runs in multi-window mode.
        if (isInMultiWindowMode()) {
            inflater.inflate(R.menu.main_menu_multi, menu);
        } else {
            inflater.inflate(R.menu.main_menu, menu);
        }
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Log.i("StopWatchActivity", "onDestroy");
        unregisterReceiver(stopTimerReceiver);
        getSharedPreferences("StopWatch", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * The fragment on the current page gets the key first; if it consumes the key, the default
     * handling is skipped.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        BaseTimerListFragment timerListFragment = null;
        if (viewPager != null) {
            int page = viewPager.getCurrentItem();
            if (page < 10) {
                timerListFragment = timers[page];
            }
        }
        if (timerListFragment != null) {
            if (timerListFragment.handleVolumeKey(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * setIntent makes later getIntent calls see this intent; the page changes only for a group
     * extra within the current count and when the pager exists.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        final int startGroup = intent.getIntExtra("group", -1);
        setIntent(intent);
        if (startGroup >= 0 && startGroup < pagerAdapter.activity.groupCount && viewPager != null) {
            selectedGroup = startGroup;
            viewPager.setCurrentItem(selectedGroup);
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // Each handled item returns true; unknown ids fall through to false.
        switch (item.getItemId()) {
            case R.id.help:
                Intent helpIntent = new Intent();
                helpIntent.setClass(this, HelpListActivity.class);
                startActivity(helpIntent);
                return true;
            case R.id.settings:
                Intent settingsIntent = new Intent();
                settingsIntent.setClass(this, SettingsActivity.class);
                startActivity(settingsIntent);
                return true;
            // finish closes this screen right after the subclass's enterBigMode hook runs.
            case R.id.goBig:
                enterBigMode();
                finish();
                return true;
            case R.id.changeColor:
                Intent themeIntent = new Intent();
                themeIntent.setClass(this, ThemeActivity.class);
                startActivity(themeIntent);
                return true;
            case R.id.changeFont:
                Intent fontIntent = new Intent();
                fontIntent.setClass(this, ThemeSettingsActivity.class);
                startActivity(fontIntent);
                return true;
            case R.id.addGroup:
                // The new group is persisted before the adapter is notified, and then the pager
                // moves to it. Going from 1 to 2 groups selects page 1 and shows the title strip.
                if (groupCount < 10) {
                    groupCount++;
                    SharedPreferences settings = getSharedPreferences("StopWatch", MODE_MULTI_PROCESS);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putInt("numberOfGroup", groupCount);
                    // Commit the edits!
                    editor.commit();
                    pagerAdapter.notifyDataSetChanged();

                    viewPager.setCurrentItem(groupCount - 1);
                    titleStrip.setVisibility(groupCount > 1? View.VISIBLE : View.GONE);
                }
                return true;
        }

        return false;
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Matches the limit of 10 checked when adding a group.
        if (groupCount >= 10) {
            menu.findItem(R.id.addGroup).setEnabled(false);
        }
        return true;
    }

    @Override
    protected final void onResume() {
        super.onResume();
    }

    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current page is read back in onCreate as the selected group.
        outState.putInt("selectedFragment", viewPager.getCurrentItem());
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Theme and font are applied only in onCreate, so a change to either finishes this
        // activity and starts a new instance of the same class.
        if ("colorScheme".equals(key) || "font".equals(key)) {
            finish();
            startActivity(new Intent(this, this.getClass()));
        }
    }

    @Override
    protected final void onStart() {
        super.onStart();
        // Pages are refreshed each time the activity becomes visible; the chained receiver
        // registered here is removed in onStop.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        final IntentFilter chainFilter = new IntentFilter("com.veltavo.stopwatch.COUNTDOWN_FINISHED");
        registerReceiver(chainedTimerReceiver, chainFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected final void onStop() {
        super.onStop();

        // The visible page is stored as 'activeGroup', which onCreate uses when there is no saved
        // instance state.
        if (viewPager != null) {
            int currentPage = viewPager.getCurrentItem();
            SharedPreferences.Editor editor = getSharedPreferences("StopWatch", MODE_MULTI_PROCESS).edit();
            editor.putInt("activeGroup", currentPage);
            editor.commit();
        }
        unregisterReceiver(chainedTimerReceiver);
    }

    protected abstract void enterBigMode();


    /**
     * Created with the field initializers, before onCreate registers it.
     */
    private BroadcastReceiver stopTimerReceiver = new StopTimerReceiver(this);


}
