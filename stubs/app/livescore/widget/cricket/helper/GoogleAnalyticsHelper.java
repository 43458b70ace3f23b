package livescore.widget.cricket.helper;

import android.content.Context;

/**
 * Stand-in for the analytics service, which is not rebuilt here: it only records the event in the
 * debug log.
 */
public class GoogleAnalyticsHelper
{
    public static void TrackStatisticNewInstallEvent(Context context, String strLabel)
    {
        DebugHelper.AddEvent("Analytics NewInstall " + strLabel);
    }
}
