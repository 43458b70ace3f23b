/*
 * Answers whether the device is online by asking the system ConnectivityManager for its active
 * network; a null info, meaning no active network, counts as offline.
 */
package livescore.widget.cricket.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkHelper
{
    /**
     * True when the active network is connected.
     */
    public static boolean IsOnline()
    {
        ConnectivityManager manager = (ConnectivityManager) ResourceHelper.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
