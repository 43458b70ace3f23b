package livescore.widget.cricket.helper;

import android.util.Log;

/**
 * The debug log, written to Android's log.
 */
public class DebugHelper
{
    private static final String mStrTag = "CricketWidget";

    public static void AddEvent(String strEvent)
    {
        Log.d(mStrTag, strEvent);
    }

    /**
     * Marks the state the service has reached, e.g. "Service ImportScores End".
     */
    public static void SetEvent(String strEvent)
    {
        Log.i(mStrTag, strEvent);
    }

    public static void AddException(Exception ex, String strPlace)
    {
        Log.e(mStrTag, strPlace, ex);
    }
}
