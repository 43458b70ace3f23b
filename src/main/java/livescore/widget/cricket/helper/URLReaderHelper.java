package livescore.widget.cricket.helper;

import android.preference.PreferenceManager;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Reads the pages of the score site. The score page's address is the setting pref_score_url.
 */
public class URLReaderHelper
{
    private static final String mStrDefaultScoreURL = "http://www.livescore.com/cricket/";

    public static String ReadScoreURL(String strCategory, String strAction)
    {
        return ReadURL("", strCategory, strAction);
    }

    /**
     * Reads strURL, resolved against the score page's address, so the site-relative links of
     * the score page can be read; category and action name the caller in the debug log. Returns
     * "" when the page can't be read.
     */
    public static String ReadURL(String strURL, String strCategory, String strAction)
    {
        try
        {
            URL url = new URL(new URL(PreferenceManager.getDefaultSharedPreferences(ResourceHelper.getAppContext()).getString("pref_score_url", mStrDefaultScoreURL)), strURL);
            DebugHelper.AddEvent(strCategory + " " + strAction + " " + url);

            try(InputStream stream = url.openStream())
            {
                return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        catch(Exception ex)
        {
            DebugHelper.AddException(ex, strCategory + " " + strAction);
            return "";
        }
    }
}
