/*
 * Writes Lap rows to the Lap table and deletes them by timer or by group. toContentValues maps
 * each Lap field onto a column, and insert stores the generated row id back into the Lap.
 */
package app.database;

import android.content.ContentValues;

import com.veltavo.stopwatch.Lap;

public final class LapDao extends BaseDao
{
    /**
     * Order matters: TimerDao.fillFromCursor reads lap fields by index in this array, so 0 is _id
     * and 6 is timerGroup.
     */
    public static final String[] columns = new String[]
    {
        "_id", "name", "lapCount", "lapTime", "totalTime", "timerId", "timerGroup",
    };

    public LapDao(StopwatchDatabase manager)
    {
        super(manager);
    }

    public final boolean deleteByGroup(int id)
    {
        // Picks laps through their timer's group in _Timer rather than the Lap timerGroup column.
        // The timer rows must therefore still exist, so this has to run before
        // TimerDao.deleteByGroup.
        return db.delete("Lap", "timerId in (select _id from _Timer where timerGroup = " + id + ")", null) > 0;
    }

    public final boolean deleteByTimerId(long timerId)
    {
        return db.delete("Lap", "timerId=" + timerId, null) > 0;
    }

    public final void insert(Lap lap)
    {
        // SQLiteDatabase.insert returns -1 on error, and that value is then stored as the lap's
        // id.
        lap.setId(db.insert("Lap", null, toContentValues(lap)));
    }

    public final boolean update(Lap lap)
    {
        return db.update("Lap", toContentValues(lap), "_id=" + lap.getId(), null)>0;
    }

    private static ContentValues toContentValues(Lap lap)
    {
        ContentValues values = new ContentValues();
        long id = lap.getId();
        // A non-positive id is left out so the autoincrement key assigns a new one. A positive id
        // is written back as it is.
        if (id > 0)
        {
            values.put("_id", id);
        }
        values.put("name", lap.getLabel());
        values.put("lapCount", lap.getLapNumber());
        values.put("lapTime", lap.getSplitTime());
        values.put("totalTime", lap.getTotalTime());
        values.put("timerId", lap.getTimerId());
        values.put("timerGroup", lap.getGroup());
        return values;
    }
}
