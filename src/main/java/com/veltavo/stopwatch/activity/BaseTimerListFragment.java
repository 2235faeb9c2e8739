/*
 * Shows one group's timers as a drag-sortable list of TimerView rows, loading them from the
 * database and keeping their displays refreshed. onCreate gets the database and handler, and
 * onCreateView builds the list and its drag controller. onActivityCreated attaches the adapter and
 * derives text sizes from the screen width, and onResume reads preferences, picks the text size,
 * reloads every timer and posts the refresh task once. The `timers` list, the group id and the
 * active timer are shared by loading, ordering, export and deletion. The group menu renames or
 * removes the whole group, shifting the stored group names.
 */
package com.veltavo.stopwatch.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import com.veltavo.stopwatch.Lap;
import com.veltavo.stopwatch.R;
import com.veltavo.stopwatch.TimerState;

import app.database.LapDao;
import app.database.StopwatchDatabase;
import app.database.TimerDao;

import theme.ColorScheme;
import settings.AppSettings;

import java.util.ArrayList;

public abstract class BaseTimerListFragment extends ListFragment {

    /**
     * The position of each ID is the `which` index the menu listeners dispatch on: 0 edits, 1
     * exports and 2 deletes.
     */
    static final int[] TIMER_MENU_IDS = {R.string.edit, R.string.export, R.string.delete};
    /**
     * Filled from the IDs in onCreate; being static, every instance shares these labels and each
     * onCreate rewrites them.
     */
    static final String[] TIMER_MENU_LABELS = new String[TIMER_MENU_IDS.length];

    /**
     * Adds indices 3 (edit time) and 4 (alarm) to the timer menu, the two extra branches
     * TimerFullMenuClickListener handles.
     */
    static final int[] ALARM_MENU_IDS = {R.string.edit, R.string.export, R.string.delete, R.string.edit_time, R.string.alarm};
    static final String[] ALARM_MENU_LABELS = new String[ALARM_MENU_IDS.length];
    static final int[] ALL_MENU_IDS = {R.string.start_all, R.string.stop_all, R.string.reset_all, R.string.export_all, R.string.delete_all};
    static final String[] ALL_MENU_LABELS = new String[ALL_MENU_IDS.length];

    /**
     * Rows are read from this list when updating, stopping or ordering timers, and it is handed to
     * the adapter in onActivityCreated.
     */
    protected ArrayList timers = new ArrayList();
    /**
     * Restored from saved state in onCreate only while it is still 0, so a value set before
     * creation is kept.
     */
    protected int groupId = 0;
    boolean showHundredth;
    boolean compact;
    boolean hideLabels;
    boolean suspended;
    /**
     * Set when onResume posts the refresh task and cleared in onPause, so each resume posts it at
     * most once.
     */
    boolean refreshScheduled = false;
    Handler handler;
    /**
     * Timer id restored from saved state; loadTimers expands the matching row when no explicit id
     * is requested.
     */
    int activeTimerId = 0;
    protected TimerView activeTimer;
    TimerListAdapter timerAdapter;
    StopwatchDatabase timerDatabase;

    protected float baseSizeLarge;
    protected int sizeLarge;
    protected float baseSizeCompact;
    protected int sizeCompact;
    protected float baseSizeHundredth;
    protected float baseSizeHundredthCompact;
    protected int sizeHundredth;
    protected int sizeHundredthCompact;

    /**
     * These copy the size fields at construction, before onActivityCreated computes them, so they
     * hold 0 until onResume assigns the chosen size.
     */
    float textSize = baseSizeLarge;
    int textSizeValue = sizeLarge;

    protected ColorScheme colorScheme;
    private Typeface fontTypeface;
    private int fontIndex = 0;
    private String colorSchemeName = ColorScheme.DEFAULT_NAME;

    /**
     * False until onResume applies settings the first time, forcing that pass even when every
     * preference equals its default.
     */
    private boolean settingsLoaded;

    // Drag n drop
    private DragSortListView listView;
    /**
     * These drag settings are read only in onCreateView, so they must be set before the view is
     * created.
     */
    public int dragMode = DragSortController.ON_LONG_PRESS;
    public boolean removeEnabled = true;
    public int flingMode = DragSortController.FLING_REMOVE;
    public boolean sortEnabled = true;
    public boolean dragOnLongPress = true;

    private DragSortController touchController;
    private boolean addLapOnStop;
    private boolean showCurrentLap;
    private boolean volumeControl;
    private boolean keepAwakeWhileRunning;
    private boolean timeIcon;

    /**
     * Replaced by the localized lap string in onCreate and passed to every row created afterwards.
     */
    String lapLabel = "Lap";

    // Listener for the dragable list
    private DragSortListView.DropListener dropListener = new TimerReorderListener(this);
    private DragSortListView.RemoveListener removeListener = new TimerDismissListener(this);

    /**
     * While true, updateAllTimers returns false without touching any row.
     */
    boolean stopping = false;
    /**
     * Posted to the handler by onResume when no refresh is already scheduled.
     */
    private Runnable refreshRunnable = new TimerRefreshTask(1, this);

    /**
     * Appends a plain-text export: a header with the current total, a column header, one
     * comma-separated line per lap with its label, split and total, and, only when a duration is
     * set, a web link carrying that duration, then a blank line. The link's duration is written as
     * H:MM:SS from the digit fields, with the hours tens digit prefixed only when hours exceed 9,
     * so 12 hours gives 12:MM:SS while 5 hours gives 5:MM:SS.
     */
    protected static void appendExportText(StringBuffer sb, TimerState timer) {
        ElapsedTime elapsed = new ElapsedTime();
        elapsed.setTime(timer.getCurrentTime(), true);

        ElapsedTime split = new ElapsedTime();
        ElapsedTime total = new ElapsedTime();
        sb.append(timer.getName() + " Total time:" + elapsed.toString() + "\n");
        sb.append("<Lap>, <Lap Time>, <Total Time>\n");
        if (timer.getLaps().size() > 0) {
            for (Lap lap : (ArrayList<Lap>) timer.getLaps()) {
                split.setTime(lap.getSplitTime(), true);
                total.setTime(lap.getTotalTime(), true);
                sb.append(lap.getLabel() + ", " + split.toString() + ", " + total.toString() + "\n");
            }
        }
        if (timer.getDuration() > 0) {
            elapsed.setTime(timer.getDuration(), true);
            String duration = elapsed.hoursOnes + ":" + elapsed.minutesTens + elapsed.minutesOnes + ":" + elapsed.secondsTens + elapsed.secondsOnes;
            if (elapsed.hours > 9) {
                duration = elapsed.hoursTens + duration;
            }
            sb.append("\nWeb: http://chrono-web.example/timer/?t=" + duration + '\n');
        }
        sb.append("\n");
    }

    /**
     * Deletes the group's laps and then its timers synchronously on the calling thread, logging
     * the milliseconds taken. When isRemove is true it also calls decrementGroupsAbove for this
     * group so timers stored under later groups are updated.
     */
    final void clearGroupTimers(boolean isRemove) {
        long start = SystemClock.elapsedRealtime();
        StopwatchDatabase sw = timerDatabase;
        int currentGroup = groupId;
        new LapDao(sw).deleteByGroup(currentGroup);
        new TimerDao(sw).deleteByGroup(currentGroup);

        if (isRemove) {
            new TimerDao(sw).decrementGroupsAbove(currentGroup);
            Log.i("TimerListFragment", "Updated group for timers " + groupId);
        }

        Log.i("TimerListFragment", "GROUP:" + groupId + " Delete all " + (SystemClock.elapsedRealtime() - start) + "ms");
    }

    /**
     * Builds a row with the fragment's current font, colour and size settings and inserts it at
     * index 0, so each new row appears above the earlier ones. With queueOrder the new order is
     * saved at once; loadTimers passes false and saves the order itself.
     */
    protected final TimerView createTimerRow(TimerState timer, boolean collapsed, boolean queueOrder) {
        TimerView row = new TimerView(timer, getActivity(), timerDatabase, textSize, textSizeValue, showHundredth, addLapOnStop, showCurrentLap, hideLabels, collapsed, fontIndex, fontTypeface, colorScheme, this, lapLabel);
        timerAdapter.insert(row, 0);

        if (queueOrder) {
            saveTimerOrder();
        }

        // The hint is posted to the current thread's queue so it runs after the current message,
        // once the row is in the adapter; it is shown only for a timer whose id is 2 and only when
        // order is saved.
        if (queueOrder && timer.getTimerId() == 2) {
            FragmentActivity context = getActivity();
            Handler handler = new Handler();
            handler.post(new TapHintRunnable(row, context));
        }

        return row;
    }

    /**
     * Stops every row and cancels its notifications before clearing the adapter, so no row keeps
     * running or notifying after it leaves the list. With isRemove the group's rows are deleted
     * from the database immediately; otherwise a StateUpdateThread is started with isRemove false.
     */
    public final void removeAllTimers(boolean isRemove) {
        // Remove all existing Timers
        for (TimerView row : (ArrayList<TimerView>) timers) {
            if (row != null) {
                row.stopTimer(false);
                TimerView.cancelNotifications(getActivity(), row.timer);
            }
        }
        timerAdapter.clear();

        // Remove all existing timers from the db
        if (isRemove) {
            clearGroupTimers(isRemove);
        } else {
            StateUpdateThread update = new StateUpdateThread(this, isRemove);
            update.start();
        }
    }

    /**
     * Redraws every row and returns true if any row's updateDisplay reported true; tick is passed
     * only for a one-off update with hundredths hidden.
     */
    public final boolean updateAllTimers(boolean once) {
        if (stopping) {
            return false;
        }

        boolean result = false;
        boolean tick = once && !showHundredth && !stopping;

        for (TimerView row : (ArrayList<TimerView>) timers) {
            if (row != null) {
                result |= row.updateDisplay(tick);
            }
        }
        // With keep-awake set to running and this fragment current, the screen-on flag follows the
        // result, and the window is changed only when the flag differs: result true with the flag
        // clear sets it, while result false with it set clears it through the mask.
        FragmentActivity context = getActivity();
        if (keepAwakeWhileRunning && context != null && StopWatchActivity.currentFragment((StopWatchActivity) context) == this) {
            Window window = context.getWindow();
            if (result != ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0)) {
                window.setFlags(result ? WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON : 0, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
        return result;
    }

    /**
     * With volume control on, both volume keys are consumed even when no timer is active, so the
     * system volume never changes; down records a split and up calls onTick with the current
     * elapsed realtime. Any other key, or volume control off, returns false so the caller handles
     * the key.
     */
    public final boolean handleVolumeKey(int keyCode, KeyEvent event) {
        if (volumeControl) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                if (activeTimer != null) {
                    activeTimer.onSplitClicked(getContext());
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                if (activeTimer != null) {
                    activeTimer.onTick(SystemClock.elapsedRealtime());
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Rebinds a row only while it is on screen, matching by identity. getChildAt is relative to
     * the first visible position, so the child index is i - first, and passing that child as the
     * recycled view makes the adapter update it in place. Off-screen rows are skipped.
     */
    public final void refreshTimerRow(TimerView timer) {
        ListView scroller = getListView();
        int first = scroller.getFirstVisiblePosition();
        int last = scroller.getLastVisiblePosition();
        for (int i = first; i <= last; i++) {
            if (timer == scroller.getItemAtPosition(i)) {
                View view = scroller.getChildAt(i - first);
                scroller.getAdapter().getView(i, view, scroller);
                return;
            }
        }
    }

    // Export the timer
    protected final void shareTimerExport(TimerState timer) {
        StringBuffer sb = new StringBuffer();
        appendExportText(sb, timer);
        sb.append("\n").append(
                "Open on your desktop:\n\n").append(
                "http://chrono-web.example/stopwatch/\n").append(
                "http://chrono-web.example/timer/\n").append(
                "\nChrome app: https://chrome.google.com/webstore/detail/chrono-app/EXTENSION_ID\n");

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, timer.getName() + " Export");
        intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
        startActivity(Intent.createChooser(intent, "Share"));
    }

    // Display the name dialog
    protected final void showNameDialog(TimerView timer) {
        Context context = getActivity();
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.edit_name);
        SharedPreferences prefs = context.getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS);
        String customNames = prefs.getString("customNames", "");
        String[] nameArray = customNames.split(",");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, nameArray);
        AutoCompleteTextView text = dialog.findViewById(R.id.editName);
        RadioButton stop = dialog.findViewById(R.id.countDownStop);
        RadioButton loop = dialog.findViewById(R.id.countDownLoop);
        RadioButton then = dialog.findViewById(R.id.countDownThenUp);
        RadioButton next = dialog.findViewById(R.id.countDownThenStartNext);
        if (timer.timer.countUp) {
            dialog.findViewById(R.id.countDownType).setVisibility(View.GONE);
        }
        // Only one option is preselected, in priority order: auto restart, continue after end,
        // start next, otherwise stop.
        if (timer.timer.isAutoRestart()) {
            loop.setChecked(true);
        } else if (timer.timer.isContinueAfterEnd()) {
            then.setChecked(true);
        } else if (timer.timer.isStartNext()) {
            next.setChecked(true);
        } else {
            stop.setChecked(true);
        }
        text.setAdapter(adapter);
        text.setText(timer.timer.getName());
        Button save = dialog.findViewById(R.id.saveName);
        save.setOnClickListener(new SettingsSaveClickListener((GroupListFragment) this, timer, then, loop, next, text, customNames, nameArray, dialog));
        dialog.show();
    }

    /**
     * Rebuilds the adapter from the database for the current group. With a positive timerId only
     * that timer's row is expanded and scrolled to; otherwise the row matching the active timer or
     * the restored activeTimerId is expanded. Every expanded row becomes activeTimer, so the last
     * match wins.
     */
    protected final void loadTimers(int timerId) {
        timerAdapter.clear();
        StopwatchDatabase dbTimerDao = timerDatabase;
        int group = groupId;
        TimerDao dao = new TimerDao(dbTimerDao);
        ArrayList<TimerState> timerData = dao.loadTimers(group, false);

        int firstVisible = -1;
        int added = 0;
        boolean queueSave = false;
        for (TimerState timer : timerData) {
            boolean normal = true;
            if (timerId > 0) {
                normal = timer.getTimerId() != timerId;
                if (!normal) {
                    firstVisible = added;
                }
            } else {
                normal = ((activeTimer != null && activeTimer.timer.getTimerId() == timer.getTimerId())
                        || activeTimerId == timer.getTimerId()) ? false : true;
            }
            TimerView view = createTimerRow(timer, normal, false);
            if (!normal) {
                activeTimer = view;
            }
            // A stored position above 0 means an order was saved before; only when none is found
            // and there are at least two timers is the initial order written.
            if (timer.getPosition() > 0) {
                queueSave = true;
            }
            Log.i("TimerListFragment", "added timer " + timer.getTimerId() + " for " + timer.getDuration() + "ms");
            added++;
        }
        if (!queueSave && timerData.size() > 1) {
            saveTimerOrder();
        }

        // Rows are inserted at the top, so the list position is reversed
        if (firstVisible != -1) {
            // Example: with 5 timers and the target loaded second (firstVisible 1), its row sits
            // at list position 5 - 1 - 1 = 3.
            getListView().smoothScrollToPosition(added - firstVisible - 1);
        }
    }

    /**
     * Collects the timer states in current list order and starts a TimerBatchThread with them, so
     * the write runs on that thread.
     */
    public final void saveTimerOrder() {
        ArrayList orderedTimers = new ArrayList();
        for (TimerView view : (ArrayList<TimerView>) timers) {
            orderedTimers.add(view.timer);
        }

        new TimerBatchThread(this, orderedTimers, 2).start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Setup the dragable list
        listView = (DragSortListView) getListView();
        listView.setDropListener(dropListener);
        listView.setRemoveListener(removeListener);

        timerAdapter = new TimerListAdapter(getActivity(), timers);
        setListAdapter(timerAdapter);

        // Setup the width of the text
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int width = metrics.widthPixels;

        float margin = 0;
        float full = ((((float) width) / 8) - margin) * 1.3f;
        baseSizeLarge = full;
        baseSizeCompact = (((float) width) / 14 - margin) * 1.3f;
        baseSizeHundredth = (((float) width) / 9 - margin) * 1.3f;
        baseSizeHundredthCompact = baseSizeCompact;
        int ratio = (width > 400) ? 7 : 8;
        sizeLarge = (int) (full * ratio / 4);
        sizeCompact = (int) (baseSizeCompact * ratio / 4);
        sizeHundredth = (int) (baseSizeHundredth * ratio / 4);
        sizeHundredthCompact = sizeCompact;

        hideLabels = ((StopWatchActivity) getActivity()).hideLabels;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        timerDatabase = StopwatchDatabase.getInstance(getActivity());
        if (savedInstanceState != null) {
            activeTimerId = savedInstanceState.getInt("activeTimer");
        }

        // Setup the context menu items
        Resources res = getResources();
        lapLabel = res.getString(R.string.lap);
        for (int x = 0; x < TIMER_MENU_LABELS.length; x++) {
            TIMER_MENU_LABELS[x] = res.getString(TIMER_MENU_IDS[x]);
        }
        for (int x = 0; x < ALARM_MENU_LABELS.length; x++) {
            ALARM_MENU_LABELS[x] = res.getString(ALARM_MENU_IDS[x]);
        }
        for (int x = 0; x < ALL_MENU_LABELS.length; x++) {
            ALL_MENU_LABELS[x] = res.getString(ALL_MENU_IDS[x]);
        }
        handler = new Handler();
        if (savedInstanceState != null && groupId == 0) {
            groupId = savedInstanceState.getInt("group");
        }
    }

    @Override
    public final DragSortListView onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = (DragSortListView) inflater.inflate(R.layout.frag_main, container, false);

        DragSortController controller = new DragSortController(listView, 0, DragSortController.ON_DOWN, DragSortController.FLING_REMOVE, 0);
        controller.setRemoveEnabled(removeEnabled);
        controller.setSortEnabled(sortEnabled);
        controller.setDragInitMode(dragMode);
        controller.setRemoveMode(flingMode);
        touchController = controller;

        listView.setFloatViewManager(touchController);
        listView.setOnTouchListener(touchController);
        listView.setDragEnabled(dragOnLongPress);

        return listView;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.groupAction) {
            return true;
        } else if (id == R.id.nameGroup) {
            // Name the Group

            // Launch dialog
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setTitle(R.string.group_name);

            // Get the stored NAMES
            EditText input = new EditText(getActivity());
            Context context = getActivity();
            SharedPreferences prefs = context.getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS);
            int group = groupId;

            String toSet = prefs.getString("groupName" + group, "");
            input.setText(toSet);

            alert.setView(input);

            alert.setPositiveButton(R.string.save, new NameAlarmClickListener(this, input, 0));

            alert.setNegativeButton(R.string.cancel, new TimerMenuListener(this, 1));

            alert.show();
            return true;
        } else if (id == R.id.removeGroup) {

            if (((StopWatchActivity) getActivity()).groupCount > 1) {
                removeAllTimers(true);
                Log.i("TimerListFragment", "Deleted timers for group " + groupId);
                // Copy the names in
                Context context = getActivity();
                int group = groupId;
                SharedPreferences prefs = context.getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                // Shifts the stored names down over this group's slot: removing group 2 copies
                // groupName3 into groupName2 and so on up to groupName10 into groupName9, while
                // groupName10 itself is left unchanged.
                for (int x = group; x < 10; x++) {
                    String oldName = "groupName" + x;
                    String newName = "groupName" + (x + 1);
                    prefsEditor.putString(oldName, prefs.getString(newName, ""));
                }
                prefsEditor.commit();

                // Set number of groups
                StopWatchActivity actThis = (StopWatchActivity) getActivity();
                // The reduced count is persisted, the pager refreshed and moved to the last page,
                // and the title strip is hidden once only one group remains.
                if (actThis.groupCount > 1) {
                    actThis.groupCount--;
                    Context context2 = actThis;
                    SharedPreferences prefs2 = context2.getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS);
                    SharedPreferences.Editor prefsEditor2 = prefs2.edit();
                    int groups = actThis.groupCount;
                    prefsEditor2.putInt("numberOfGroup", groups);
                    prefsEditor2.commit();

                    actThis.pagerAdapter.notifyDataSetChanged();
                    actThis.viewPager.setCurrentItem(actThis.groupCount - 1);

                    // If only one group hide the tabs
                    actThis.titleStrip.setVisibility((actThis.groupCount > 1) ? View.VISIBLE : View.GONE);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {

        // Update remove group
        StopWatchActivity actThis = (StopWatchActivity) getActivity();
        if (actThis.groupCount == 1) {
            menu.findItem(R.id.removeGroup).setEnabled(false);
        } else {
            menu.findItem(R.id.removeGroup).setEnabled(true);
        }
        if (groupId == 0 && ((StopWatchActivity) getActivity()).groupCount == 1) {
            menu.findItem(R.id.nameGroup).setEnabled(false);
        } else {
            menu.findItem(R.id.nameGroup).setEnabled(true);
        }

    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        if (activeTimer != null) {
            outState.putInt("activeTimer", activeTimer.timer.getTimerId());
        }
        outState.putInt("group", groupId);
    }

    @Override
    public final void onResume() {
        super.onResume();

        StopWatchActivity activity = (StopWatchActivity) getActivity();
        if (activity != null) {
            activity.registerTimer(this);
        }

        long startInitialise = SystemClock.elapsedRealtime();
        FragmentActivity context = getActivity();
        boolean addLapOnStop = context.getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS).getBoolean("addLapOnStop", false);
        boolean showCurrentLap = context.getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS).getBoolean("showCurrentLap", false);
        boolean timeIcon = context.getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS).getBoolean("timeIcon", true);
        boolean compact = context.getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS).getBoolean("compact", false);
        boolean showHundredth = context.getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS).getBoolean("showHundredth", false);
        volumeControl = context.getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS).getBoolean("volumeControl", false);
        keepAwakeWhileRunning = "running".equals(AppSettings.getKeepAwake(context));
        // A value of yes keeps the screen on while this fragment is resumed; any other value
        // clears the flag here, and with running updateAllTimers sets it again from the rows'
        // update result.
        if ("yes".equals(AppSettings.getKeepAwake(context))) {
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        String scheme = context.getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS).getString("colorScheme", ColorScheme.DEFAULT_NAME);
        int font = context.getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS).getInt("font", 0);

        // Update the font/color scheme
        if (!scheme.equals(colorSchemeName) || fontIndex != font || !settingsLoaded
                || this.addLapOnStop != addLapOnStop || this.showCurrentLap != showCurrentLap
                || this.timeIcon != timeIcon
                || this.showHundredth != showHundredth || this.compact != compact) {

            fontIndex = font;
            // Font indices 0 and 1 leave the typeface null; higher indices load a font asset.
            fontTypeface = (font > 1) ? Typeface.createFromAsset(getActivity().getAssets(), AppSettings.FONT_ASSETS[fontIndex]) : null;
            colorSchemeName = scheme;
            colorScheme = ColorScheme.load(context, scheme);
            this.showCurrentLap = showCurrentLap;
            this.addLapOnStop = addLapOnStop;
            this.timeIcon = timeIcon;
            this.compact = compact;
            this.showHundredth = showHundredth;
            textSize = baseSizeLarge;
            textSizeValue = sizeLarge;
            // Size priority: hundredths with compact, then hundredths, then compact, otherwise
            // large.
            if (showHundredth && compact) {
                textSize = baseSizeHundredthCompact;
                textSizeValue = sizeHundredthCompact;
            } else if (showHundredth) {
                textSize = baseSizeHundredth;
                textSizeValue = sizeHundredth;
            } else if (compact) {
                textSize = baseSizeCompact;
                textSizeValue = sizeCompact;
            }
            settingsLoaded = true;
        }

        // -1 requests no particular timer, so the active timer's row is expanded. The rows are
        // redrawn once before the refresh task is posted, and the synchronized check keeps
        // repeated resumes from posting it twice.
        loadTimers(-1);
        long s1timeInitialise = SystemClock.elapsedRealtime();
        Log.i("TimerListFragment", "initialise took " + (s1timeInitialise - startInitialise) + "ms");

        updateAllTimers(false);

        synchronized (this) {
            if (!refreshScheduled) {
                refreshScheduled = true;
                handler.removeCallbacks(refreshRunnable);
                handler.post(refreshRunnable);
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        refreshScheduled = false;
        StopWatchActivity activity = (StopWatchActivity) getActivity();
        if (activity != null) {
            activity.unregisterTimer(this);
        }
    }
}
