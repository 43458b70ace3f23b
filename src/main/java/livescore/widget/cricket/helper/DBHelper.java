/*
 * Lazily creates one shared DBAdapter on first request; synchronization keeps concurrent first
 * callers from building two.
 */
package livescore.widget.cricket.helper;

import livescore.widget.cricket.database.DBAdapter;

public class DBHelper
{
    private static DBAdapter mDB;

    /**
     * The one DBAdapter of the app.
     */
    public static synchronized DBAdapter getDB()
    {
        if(mDB == null)
            mDB = new DBAdapter();
        return mDB;
    }
}
