/*
 * Owns the one open SQLite database used by every data access object, plus the schema text the
 * helper executes. getInstance builds the helper, opens a writable database once and hands back
 * the same object on later calls.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class StopwatchDatabase
{
    /**
     * Holds the single shared instance. It stays null until getInstance first runs.
     */
    static StopwatchDatabase instance;
    private SQLiteDatabase database;
    private DatabaseHelper helper;

    /**
     * These must match the columns reached by the helper's upgrades, or fresh and migrated
     * installs end up with different _Timer schemas.
     */
    static final String[] createStatements = {
        "create table Lap (_id integer primary key autoincrement, name text not null,lapCount integer not null,lapTime integer not null,totalTime integer not null,timerId integer not null,timerGroup integer not null);",
        "create table _Timer (_id integer primary key autoincrement, timerName text not null,countDownLeft integer not null,countDown integer not null,countDownEnd integer not null,lapCounter integer not null,countUpStart integer not null,countUpSplit integer not null,timerPaused integer not null,timerState integer not null,timerGroup integer not null,timerPosition integer not null,alarm text,alarmType text)",
    };

    /**
     * Listed in the same order as createStatements. The helper drops these names before recreating
     * the tables.
     */
    static final String[] tableNames = {"Lap", "_Timer",};

    private StopwatchDatabase(Context context)
    {
        helper = new DatabaseHelper(context);
    }

    public final SQLiteDatabase getDatabase()
    {
        return database;
    }

    /**
     * Only the first call's context is used. Later calls return the existing instance whatever
     * context they pass.
     */
    public static StopwatchDatabase getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new StopwatchDatabase(context);
            instance.database = instance.helper.getWritableDatabase();
            StopwatchDatabase.instance = instance;
        }
        return StopwatchDatabase.instance;
    }
}
