/*
 * Robolectric tests of the timer and lap tables. Each test opens a fresh database and writes rows
 * through TimerDao and LapDao, then reads them back through findById, loadTimers, findNextInGroup
 * or TimerState.load. They check that flags and times survive a save and load, how a group is
 * ordered and walked, deleting and renumbering groups, and the upgrade of hand-built older
 * schemas.
 */
package app.database;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.veltavo.stopwatch.Lap;
import com.veltavo.stopwatch.TimerState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TimerDaoTest {
    private StopwatchDatabase db;
    private TimerDao dao;

    @Before
    public void open() {
        // Drops the singleton so getInstance builds a database for this test's application instead
        // of handing back one from an earlier test.
        StopwatchDatabase.instance = null;
        db = StopwatchDatabase.getInstance(RuntimeEnvironment.getApplication());
        dao = new TimerDao(db);
    }

    /**
     * Inserts at once and returns the same object; callers read getTimerId from it afterwards, so
     * insert is relied on to fill in the id.
     */
    private TimerState timer(String name, int group, int position) {
        TimerState t = new TimerState();
        t.setName(name);
        t.setGroup(group);
        t.setPosition(position);
        dao.insert(t);
        return t;
    }

    private static ArrayList<String> names(ArrayList timers) {
        ArrayList<String> names = new ArrayList<>();
        for (Object t : timers) {
            names.add(((TimerState) t).getName());
        }
        return names;
    }

    @Test
    public void timersAndLapsAreSavedAndLoaded() {
        TimerState up = new TimerState();
        up.setName("Run");
        up.countUp = true;
        up.active = true;
        up.setGroup(1);
        dao.insert(up);
        // The lap is built after its timer is inserted, so getTimerId already holds the saved id.
        Lap saved = lapOf(up, 1);
        saved.setSplitTime(1500);
        new LapDao(db).insert(saved);

        TimerState down = new TimerState();
        down.setName("Tea");
        down.setDuration(180000);
        down.setRemaining(120000);
        down.setReset(true);
        down.setAutoRestart(true);
        down.setStartNext(true);
        down.setAlarm("alarm2");
        down.setAlarmType("alarmInternal");
        down.setGroup(1);
        dao.insert(down);

        TimerState loadedUp = TimerState.load(db, up.getTimerId());
        assertEquals("Run", loadedUp.getName());
        assertTrue(loadedUp.countUp);
        assertTrue(loadedUp.active);
        // up is never reset, unlike down, so its stored reset flag must read back false.
        assertFalse(loadedUp.isReset());
        assertEquals(1, loadedUp.getLaps().size());
        Lap lap = (Lap) loadedUp.getLaps().get(0);
        assertEquals("x", lap.getLabel());
        assertEquals(1500, lap.getSplitTime());
        assertEquals(up.getTimerId(), lap.getTimerId());

        TimerState loadedDown = dao.findById(down.getTimerId());
        assertFalse(loadedDown.countUp);
        assertFalse(loadedDown.active);
        assertTrue(loadedDown.isReset());
        assertTrue(loadedDown.isAutoRestart());
        assertFalse(loadedDown.isContinueAfterEnd());
        assertTrue(loadedDown.isStartNext());
        assertEquals(180000, loadedDown.getDuration());
        assertEquals(120000, loadedDown.getRemaining());
        assertEquals("alarm2", loadedDown.getAlarm());
        assertEquals("alarmInternal", loadedDown.getAlarmType());
        assertTrue(loadedDown.getLaps().isEmpty());

        // Both timers sit in group 1. Group 0 is empty, and an unknown id gives null rather than
        // throwing.
        assertEquals(2, dao.loadTimers(1, false).size());
        assertTrue(dao.loadTimers(0, false).isEmpty());
        assertNull(dao.findById(999));
    }

    @Test
    public void groupsAreListedByPositionAndWalkedInOrder() {
        // Inserted out of position order, so the assertions show that ordering comes from position
        // and not from insert order.
        timer("b", 0, 1);
        timer("c", 0, 2);
        timer("a", 0, 0);
        timer("other", 1, 0);

        // Positions 2, 1, 0: the list runs by descending position. With true the group is ignored,
        // and "other" from group 1 is counted too.
        assertEquals("[c, b, a]", names(dao.loadTimers(0, false)).toString());
        assertEquals(4, dao.loadTimers(0, true).size());
        // Returns the timer with the next position above the given one. From -1 that is position 0
        // (a), from 1 it is position 2 (c), and past the last position (2) there is none.
        assertEquals("a", dao.findNextInGroup(-1, 0).getName());
        assertEquals("c", dao.findNextInGroup(1, 0).getName());
        assertNull(dao.findNextInGroup(2, 0));
    }

    @Test
    public void updateAllAndGroupRemovalRewriteRows() {
        TimerState a = timer("a", 0, 0);
        TimerState b = timer("b", 1, 0);
        TimerState c = timer("c", 2, 0);
        // Gives b a lap in group 1, so deleting that group has a lap row to remove.
        new LapDao(db).insert(lapOf(b, 0));

        a.setName("renamed");
        a.setAlarm("content://ring");
        a.countUp = true;
        ArrayList<TimerState> all = new ArrayList<>();
        all.add(a);
        dao.updateAll(all);
        TimerState loaded = dao.findById(a.getTimerId());
        assertEquals("renamed", loaded.getName());
        assertEquals("content://ring", loaded.getAlarm());
        assertTrue(loaded.countUp);

        // laps go by their timer's group, so before the timers
        assertTrue(new LapDao(db).deleteByGroup(1));
        assertTrue(dao.deleteByGroup(1));
        // Shifts groups above 1 down by one: c goes from 2 to 1, while a in group 0 stays.
        dao.decrementGroupsAbove(1);
        assertNull(dao.findById(b.getTimerId()));
        assertEquals(1, dao.findById(c.getTimerId()).getGroup());
        assertEquals(0, dao.findById(a.getTimerId()).getGroup());
        assertFalse(dao.deleteByGroup(5));
    }

    /**
     * The lap's group is passed in rather than taken from the timer, so a test can give it any
     * group.
     */
    private static Lap lapOf(TimerState timer, int group) {
        Lap lap = new Lap();
        lap.setLabel("x");
        lap.setTimerId(timer.getTimerId());
        lap.setGroup(group);
        return lap;
    }

    @Test
    public void olderSchemasKeepTheirRowsAndGainColumns() {
        Context context = RuntimeEnvironment.getApplication();
        // Each pass hand-builds the schema of one older version (6, 7 or 8), with a timer of id 5
        // and one lap tied to it, then lets getInstance upgrade it.
        for (int version = 6; version <= 8; version++) {
            // Without this, the singleton opened in open() or in the previous pass would be
            // returned, and no upgrade would run.
            StopwatchDatabase.instance = null;
            context.deleteDatabase("stopwatch");
            SQLiteDatabase old = context.openOrCreateDatabase("stopwatch", Context.MODE_PRIVATE, null);
            // The group and position columns exist from version 7 and the lap's group column from
            // version 8, so the inserted values gain matching trailing fields.
            String groupColumns = version >= 7 ? ",timerGroup integer not null default 0,timerPosition integer not null default 0" : "";
            old.execSQL("create table _Timer (_id integer primary key autoincrement, timerName text not null,countDownLeft integer not null,countDown integer not null,countDownEnd integer not null,lapCounter integer not null,countUpStart integer not null,countUpSplit integer not null,timerPaused integer not null,timerState integer not null" + groupColumns + ")");
            old.execSQL("create table Lap (_id integer primary key autoincrement, name text not null,lapCount integer not null,lapTime integer not null,totalTime integer not null,timerId integer not null" + (version >= 8 ? ",timerGroup integer not null default 0" : "") + ")");
            old.execSQL("insert into _Timer values (5,'old',0,60000,0,0,0,0,0,2" + (version >= 7 ? ",0,0" : "") + ")");
            old.execSQL("insert into Lap values (1,'Lap 1',1,10,10,5" + (version >= 8 ? ",0" : "") + ")");
            // Marks the file with the older schema version, so the next open treats it as a
            // database to upgrade.
            old.setVersion(version);
            old.close();

            StopwatchDatabase upgraded = StopwatchDatabase.getInstance(context);
            TimerState t = TimerState.load(upgraded, 5);
            assertEquals("version " + version, "old", t.getName());
            // 60000 was written into the countDown column and comes back as the duration.
            assertEquals(60000, t.getDuration());
            assertEquals("", t.getAlarmType());
            assertEquals(1, t.getLaps().size());
            // The query fails if the upgrade did not add any one of these three columns.
            Cursor cursor = upgraded.getDatabase().rawQuery("select alarm, alarmType, timerGroup from _Timer", null);
            assertEquals(3, cursor.getColumnCount());
            cursor.close();
            // Closed so the next pass can delete and rebuild the file.
            upgraded.getDatabase().close();
        }
    }
}
