package livescore.widget.cricket.helper;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import livescore.widget.cricket.model.Match;

/**
 * Holds the current matches; they are saved to the app's private files and read back on first use.
 */
public class MatchHelper
{
    private static final String mStrFileName = "matches";

    private static List<Match> mMatches;
    /**
     * Match key to its index in Matches().
     */
    private static final Hashtable<String, Integer> mMatchesHashtable = new Hashtable<String, Integer>();
    /**
     * Keys of removed matches to their number, so imports do not add them again.
     */
    private static final Hashtable<String, Integer> mRemovedFinishedMatchesHashtable = new Hashtable<String, Integer>();

    public static synchronized List<Match> Matches()
    {
        if(mMatches == null)
        {
            mMatches = ReadMatches();

            for(int i = 0; i < mMatches.size(); i++)
                mMatchesHashtable.put(mMatches.get(i).getKey(), i);
        }

        return mMatches;
    }

    /**
     * Reads the saved matches first, so the map always fits Matches().
     */
    public static Hashtable<String, Integer> MatchesHashtable()
    {
        Matches();
        return mMatchesHashtable;
    }

    public static Hashtable<String, Integer> RemovedFinishedMatchesHashtable()
    {
        return mRemovedFinishedMatchesHashtable;
    }

    public static synchronized void SaveMatches()
    {
        try(ObjectOutputStream stream = new ObjectOutputStream(ResourceHelper.getAppContext().openFileOutput(mStrFileName, Context.MODE_PRIVATE)))
        {
            stream.writeObject(new ArrayList<Match>(Matches()));
        }
        catch(Exception ex)
        {
            DebugHelper.AddException(ex, "SaveMatches");
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Match> ReadMatches()
    {
        try(ObjectInputStream stream = new ObjectInputStream(ResourceHelper.getAppContext().openFileInput(mStrFileName)))
        {
            return (List<Match>) stream.readObject();
        }
        catch(FileNotFoundException ex)
        {
            // Nothing saved yet
        }
        catch(Exception ex)
        {
            DebugHelper.AddException(ex, "ReadMatches");
        }

        return new ArrayList<Match>();
    }
}
