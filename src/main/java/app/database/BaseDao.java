/*
 * Base for the data access classes: keeps the shared database and its manager, leaving both null
 * when no manager is given.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

public abstract class BaseDao
{
    protected SQLiteDatabase db;
    protected StopwatchDatabase manager;

    public BaseDao(StopwatchDatabase manager)
    {
        if (manager != null)
        {
            this.db = manager.getDatabase();
            this.manager = manager;
        }
    }
}
