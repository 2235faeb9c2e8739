/*
 * Creates and migrates the SQLite schema for the stopwatch. A new install runs every create
 * statement from StopwatchDatabase. An older install applies column additions step by step up to
 * the current version, using the statements kept in TimerDao. Only if no step applied are all
 * tables dropped and created again.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

final class DatabaseHelper extends SQLiteOpenHelper
{
    /**
     * Raising this makes the framework call onUpgrade on existing installs, so each raise needs a
     * matching "oldVersion <" block below.
     */
    private static final int DATABASE_VERSION = 9;
    private static final String DATABASE_NAME = "stopwatch";

    DatabaseHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public final void onCreate(SQLiteDatabase database)
    {
        for (int i = 0, n = StopwatchDatabase.createStatements.length; i < n; ++i)
        {
            database.execSQL(StopwatchDatabase.createStatements[i]);
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
    {
        // Records whether any migration block ran; the destructive rebuild at the end depends on
        // it.
        boolean upgraded = false;

        // The blocks are cumulative, not exclusive. A version 6 database runs all three (group and
        // position columns, the Lap group column, then the alarm columns), while a version 8
        // database runs only the alarm block.
        if (oldVersion < 7)
        {
            for (int i = 0, n = TimerDao.addGroupColumnStatements.length; i < n; ++i)
            {
                database.execSQL(TimerDao.addGroupColumnStatements[i]);
            }
            upgraded = true;
        }

        if (oldVersion < 8)
        {
            database.execSQL("alter table Lap add timerGroup integer not null default 0");
            upgraded = true;
        }

        if (oldVersion < 9)
        {
            for (int i = 0, n = TimerDao.addAlarmColumnStatements.length; i < n; ++i)
            {
                database.execSQL(TimerDao.addAlarmColumnStatements[i]);
            }
            upgraded = true;
        }

        // Drops every table named in tableNames and recreates them from scratch, losing all stored
        // timers and laps.
        if (!upgraded)
        {
            Log.w("DBManager", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            for (int i = 0, n = StopwatchDatabase.tableNames.length; i < n; ++i)
            {
                database.execSQL("DROP TABLE IF EXISTS " + StopwatchDatabase.tableNames[i]);
            }
            onCreate(database);
        }
    }
}
