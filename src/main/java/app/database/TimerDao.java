/*
 * Reads and writes timer rows in the _Timer table, converting between TimerState objects and rows.
 * Single-row writes go through toContentValues, while updateAll rebinds one compiled statement per
 * timer; both pack six boolean flags into the timerState integer that fillFromCursor unpacks.
 * Reading a timer also loads its laps from the Lap table, so each found or loaded timer carries
 * its laps. insert, update and delete log a failure and then try the operation once more.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.veltavo.stopwatch.Lap;
import com.veltavo.stopwatch.TimerState;

import java.util.ArrayList;

public final class TimerDao extends BaseDao
{
    /**
     * fillFromCursor reads by index into this order, from 0 (_id) to 13 (alarmType). Reordering it
     * breaks every read.
     */
    public static final String[] columns = new String[]
    {
        "_id", "timerName", "countDownLeft", "countDown", "countDownEnd", "lapCounter", "countUpStart", "countUpSplit", "timerPaused", "timerState", "timerGroup", "timerPosition", "alarm", "alarmType",
    };
    /**
     * Run by DatabaseHelper for databases older than version 7. The defaults of 0 fill rows that
     * already exist.
     */
    public static final String[] addGroupColumnStatements =
    {
        "alter table _Timer add timerGroup integer not null default 0", "alter table _Timer add timerPosition integer not null default 0",
    };
    /**
     * Run for databases older than version 9. The columns have no default, so existing rows get
     * null alarms.
     */
    public static final String[] addAlarmColumnStatements =
    {
        "alter table _Timer add alarm text", "alter table _Timer add alarmType text",
    };

    public TimerDao(StopwatchDatabase manager)
    {
        super(manager);
    }

    /**
     * Only the _Timer row is removed. Laps for the timer stay until LapDao.deleteByTimerId is
     * called.
     */
    private void deleteRow(TimerState timer)
    {
        db.delete("_Timer", "_id=" + timer.getTimerId(), null);
    }

    private static ContentValues toContentValues(TimerState timer)
    {
        ContentValues values = new ContentValues();
        int timerId = timer.getTimerId();
        // Same rule as for laps: a non-positive id is left for autoincrement to assign.
        if (timerId > 0)
        {
            values.put("_id", timerId);
        }
        values.put("timerName", timer.getName());
        values.put("countDownLeft", timer.getRemaining());
        values.put("countDown", timer.getDuration());
        values.put("countDownEnd", timer.getEndTime());
        values.put("lapCounter", timer.getLapCount());
        values.put("countUpStart", timer.getStartTime());
        values.put("countUpSplit", timer.getLapStartTime());
        values.put("timerPaused", timer.getLastUpdate());
        // state flags packed into a bitmask
        int state = (timer.active ? 1 : 0) + (timer.isReset() ? 2 : 0) + (timer.countUp ? 4 : 0) + (timer.isAutoRestart() ? 8 : 0) + (timer.isContinueAfterEnd() ? 16 : 0) + (timer.isStartNext() ? 32 : 0);

        // Bit values are active 1, reset 2, countUp 4, autoRestart 8, continueAfterEnd 16 and
        // startNext 32. An active count-up timer stores 1+4=5.
        values.put("timerState", state);
        values.put("timerGroup", timer.getGroup());
        values.put("timerPosition", timer.getPosition());
        values.put("alarm", timer.getAlarm());
        values.put("alarmType", timer.getAlarmType());

        return values;
    }

    private void updateRow(TimerState timer)
    {
        db.update("_Timer", toContentValues(timer), "_id=" + timer.getTimerId(), null);
    }

    public final void delete(TimerState timer)
    {
        try
        {
            deleteRow(timer);
        }
        catch (Exception e)
        {
            Log.e("TimerQuery", "delete failed", e);
            try
            {
                deleteRow(timer);
            }
            catch (Exception e2)
            {
                Log.e("TimerQuery", "2 deletes failed", e2);
            }
        }
    }

    public final boolean deleteByGroup(int id)
    {
        return db.delete("_Timer", "timerGroup = " + id, null) > 0;
    }

    public final TimerState findNextInGroup(int position, int groupNumber)
    {
        TimerState toReturn = null;
        // With ascending position order and a limit of 1 this gives the nearest later timer. For
        // positions 0, 2 and 5 and a position of 2, it returns the timer at 5, or null when none
        // is later.
        Cursor cursor = db.query(true, "_Timer", columns, "timerGroup=" + groupNumber + " and timerPosition > " + position, null, null, null, "timerPosition asc", "1");

        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                toReturn = new TimerState();
                fillFromCursor(toReturn, cursor);
            }
            cursor.close();
        }
        return toReturn;
    }

    public final TimerState findById(long timerId)
    {
        TimerState toReturn = null;

        Cursor cursor = db.query(true, "_Timer", columns, "_id=" + timerId, null, null, null, null, null);

        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                toReturn = new TimerState();
                fillFromCursor(toReturn, cursor);
            }
            cursor.close();
        }
        return toReturn;
    }

    /**
     * @param groupNumber the group to load
     * @param all true to load the timers of every group
     */
    public final ArrayList loadTimers(int groupNumber, boolean all)
    {
        ArrayList toReturn = new ArrayList();
        // A null selection when all is true loads every group. Results come highest position
        // first.
        Cursor cursor = db.query(true, "_Timer", columns, all ? null : "timerGroup=" + groupNumber, null, null, null, "timerPosition desc", null);

        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                TimerState timer = new TimerState();
                fillFromCursor(timer, cursor);
                toReturn.add(timer);
            }
            cursor.close();
        }

        return toReturn;
    }

    public final void insert(TimerState timer)
    {
        try
        {
            // The row id from insert is narrowed to int for the timer id. A failed insert that
            // returns -1 leaves the id at -1.
            timer.setTimerId((int)db.insert("_Timer", null, toContentValues(timer)));
        }
        catch (Exception e)
        {
            Log.e("TimerQuery", "insert failed", e);
            try
            {
                timer.setTimerId((int)db.insert("_Timer", null, toContentValues(timer)));
            }
            catch (Exception e2)
            {
                Log.e("TimerQuery", "2 inserts failed", e2);
            }
        }
    }

    /**
     * Expects the cursor to be positioned on a row built with the columns array.
     */
    protected final void fillFromCursor(TimerState timer, Cursor cursor)
    {
        timer.setTimerId(cursor.getInt(0));
        timer.setName(cursor.getString(1));
        timer.setRemaining(cursor.getLong(2));
        timer.setDuration(cursor.getLong(3));
        timer.setEndTime(cursor.getLong(4));
        timer.setLapCount(cursor.getInt(5));
        timer.setStartTime(cursor.getLong(6));
        timer.setLapStartTime(cursor.getLong(7));
        timer.setLastUpdate(cursor.getLong(8));

        // Reverses the packing in toContentValues and updateAll, so a stored 5 sets active and
        // countUp and clears the other four flags.
        int state = cursor.getInt(9);
        timer.active = (state & 0x1) > 0;
        timer.setReset((state & 0x2) > 0);
        timer.setAutoRestart((state & 0x8) > 0);
        timer.countUp = (state & 0x4) > 0;
        timer.setContinueAfterEnd((state & 0x10) > 0);
        timer.setStartNext((state & 0x20) > 0);

        timer.setGroup(cursor.getInt(10));
        timer.setPosition(cursor.getInt(11));
        timer.setAlarm(cursor.getString(12));
        timer.setAlarmType(cursor.getString(13));

        // One query per timer reads its laps. Each Lap field comes from its index in
        // LapDao.columns.
        SQLiteDatabase database = manager != null ? manager.getDatabase() : null;
        long timerId = timer.getTimerId();
        ArrayList laps = new ArrayList();
        Cursor lapCursor = database.query(true, "Lap", LapDao.columns, "timerId=" + timerId, null, null, null, null, null);
        if (lapCursor != null)
        {
            while (lapCursor.moveToNext())
            {
                Lap lap = new Lap();
                lap.setId(lapCursor.getInt(0));
                lap.setLabel(lapCursor.getString(1));
                lap.setLapNumber(lapCursor.getInt(2));
                lap.setSplitTime(lapCursor.getLong(3));
                lap.setTotalTime(lapCursor.getLong(4));
                lap.setTimerId(lapCursor.getLong(5));
                lap.setGroup(lapCursor.getInt(6));
                laps.add(lap);
            }
            lapCursor.close();
        }
        // The timer's lap list is replaced by the laps found, which is an empty list when the
        // timer has none.
        timer.setLaps(laps);
    }

    public final void update(TimerState timer)
    {
        try
        {
            updateRow(timer);
        }
        catch (Exception e)
        {
            Log.e("TimerQuery", "update failed", e);
            try
            {
                updateRow(timer);
            }
            catch (Exception e2)
            {
                Log.e("TimerQuery", "2 updates failed", e2);
            }
        }
    }

    /**
     * One compiled statement serves the whole list. Every parameter is rebound on each pass, so no
     * value carries over from the previous timer.
     */
    public final void updateAll(ArrayList<TimerState> timers)
    {
        SQLiteStatement statement = db.compileStatement("update _Timer set timerName = ?, countDownLeft = ?, countDown = ?, countDownEnd = ?, lapCounter = ?, countUpStart = ?, countUpSplit = ?, timerPaused = ?, timerState = ?, timerGroup = ?,timerPosition = ?,alarm = ?,alarmType = ? where _id = ?");

        for (TimerState timer : timers)
        {
            statement.bindString(1, timer.getName());
            statement.bindLong(2, timer.getRemaining());
            statement.bindLong(3, timer.getDuration());
            statement.bindLong(4, timer.getEndTime());
            statement.bindLong(5, timer.getLapCount());
            statement.bindLong(6, timer.getStartTime());
            statement.bindLong(7, timer.getLapStartTime());
            statement.bindLong(8, timer.getLastUpdate());
            statement.bindLong(9, (timer.active ? 0x1 : 0) + (timer.isReset() ? 0x2 : 0) + (timer.countUp ? 0x4 : 0) + (timer.isAutoRestart() ? 0x8 : 0) + (timer.isContinueAfterEnd() ? 0x10 : 0) + (timer.isStartNext() ? 0x20 : 0));
            statement.bindLong(10, timer.getGroup());
            statement.bindLong(11, timer.getPosition());
            // alarm columns are nullable
            if (timer.getAlarm() == null)
            {
                // bindString rejects null, so absent alarm values have to go through bindNull.
                statement.bindNull(12);
            }
            else
            {
                statement.bindString(12, timer.getAlarm());
            }
            if (timer.getAlarmType() == null)
            {
                statement.bindNull(13);
            }
            else
            {
                statement.bindString(13, timer.getAlarmType());
            }
            // Parameter 14 is the where-clause id, so only the row matching each timer's id
            // changes.
            statement.bindLong(14, timer.getTimerId());

            statement.execute();
        }
        statement.close();
    }

    /**
     * Closes the gap left by a removed group. With groups 0 to 3 and groupNumber 1, groups 2 and 3
     * become 1 and 2. Only _Timer rows change.
     */
    public final void decrementGroupsAbove(int groupNumber)
    {
        SQLiteStatement statement = db.compileStatement("update _Timer set timerGroup = timerGroup-1 where timerGroup > ?");
        statement.bindLong(1, groupNumber);
        Log.i("TimerQuery", "updateGroupPosition: " + statement.toString());
        statement.execute();
        statement.close();
    }

    public final void updatePosition(int newPosition, int timerId)
    {
        SQLiteStatement statement = db.compileStatement("update _Timer set timerPosition = ? where _id = ?");
        statement.bindLong(1, newPosition);
        statement.bindLong(2, timerId);
        statement.execute();
        statement.close();
    }

    /**
     * Moves the four stored timestamps of every timer back by the same amount, with no where
     * clause. An adjustment of 1000 turns a countUpStart of 5000 into 4000. countDownLeft and
     * countDown are durations and stay unchanged.
     */
    public final void subtractFromTimes(long timeAdjustment)
    {
        SQLiteStatement statement = db.compileStatement("update _Timer set countDownEnd = countDownEnd - ?, countUpStart = countUpStart - ?, countUpSplit = countUpSplit - ?, timerPaused = timerPaused - ? ");
        statement.bindLong(1, timeAdjustment);
        statement.bindLong(2, timeAdjustment);
        statement.bindLong(3, timeAdjustment);
        statement.bindLong(4, timeAdjustment);
        statement.execute();
        statement.close();
    }
}
