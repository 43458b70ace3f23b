package livescore.widget.cricket.helper;

import android.app.Application;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's Application: keeps the application context for the classes that have none of their own.
 */
public class ResourceHelper extends Application
{
    private static Context mContext;

    @Override
    public void onCreate()
    {
        super.onCreate();
        mContext = getApplicationContext();
    }

    public static Context getAppContext()
    {
        return mContext;
    }

    /**
     * The time of day as text, e.g. "14:05:09".
     */
    public static String CurrentTime()
    {
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
    }
}
