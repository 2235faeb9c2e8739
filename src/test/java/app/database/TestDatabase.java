package app.database;

/** Test helper: drops the database singleton so that each Robolectric test opens its own database. */
public final class TestDatabase {
    public static void reset() {
        // Without this, getInstance() hands back the database of the previous test.
        StopwatchDatabase.instance = null;
    }
}
