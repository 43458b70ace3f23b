/*
 * Base for the Robolectric tests. Before each test it clears static state, writes a data file,
 * starts ScoreSite serving that file and points pref_score_url at it; after each test it destroys
 * any started ScoreService and stops the server. Helpers build site lines, set preferences,
 * collect Name columns from cursors, and start or rerun the service. They count finished imports
 * by the "Service ImportScores End" messages in Robolectric's captured log. A test calls Site()
 * again to change what the next import reads.
 */
package livescore.widget.cricket;

import android.database.Cursor;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import livescore.widget.cricket.database.DatabaseHelper;
import livescore.widget.cricket.dataimport.ScoreService;
import livescore.widget.cricket.helper.DBHelper;
import livescore.widget.cricket.helper.MatchHelper;
import livescore.widget.cricket.helper.ResourceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import scoresite.ScoreSite;

/**
 * Each test gets a fresh app state, and the score site stand-in serving a data file that the test
 * writes with Site().
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
    protected Path mData;
    private HttpServer mSite;

    @Before
    public void setUpApp() throws Exception
    {
        // These classes keep state in static fields; without clearing them a test would see the
        // previous test's database, matches or service.
        Reset(DatabaseHelper.class, DBHelper.class, MatchHelper.class, ScoreService.class);
        mData = Files.createTempFile("site", ".txt");
        // Writes the default data first, so a test that never calls Site() still serves the
        // England group with no matches.
        Site();
        // Port 0 lets the system pick a free port, which is read back from the server's address
        // below.
        mSite = ScoreSite.Start(0, mData);
        // The trailing /cricket/ matters because URLReaderHelper resolves site-relative links
        // against this address.
        SetPref("pref_score_url", "http://127.0.0.1:" + mSite.getAddress().getPort() + "/cricket/");
    }

    @After
    public void tearDownApp()
    {
        ScoreService service = ScoreService.getScoreService();
        // A test that never started the service leaves this null.
        if(service != null)
            service.onDestroy();
        mSite.stop(0);
    }

    /**
     * Clears the static state of the given classes, which outlives Robolectric's application.
     */
    protected static void Reset(Class<?>... types) throws Exception
    {
        for(Class<?> type : types)
        {
            for(Field field : type.getDeclaredFields())
            {
                // Primitive statics can't be set to null, and instance fields are left alone.
                if(!Modifier.isStatic(field.getModifiers()) || field.getType().isPrimitive())
                    continue;
                field.setAccessible(true);
                // Final fields can't be reassigned, so final maps such as MatchHelper's hashtables
                // are emptied instead; other final fields, like a file name, are kept.
                if(!Modifier.isFinal(field.getModifiers()))
                    field.set(null, null);
                else if(field.get(null) instanceof Map)
                    ((Map<?, ?>) field.get(null)).clear();
            }
        }
    }

    /**
     * A match line of the stand-in's data for today.
     */
    protected static String M(String strStatus, String strHome, String strAway)
    {
        // The pipe-separated fields follow the order of the ScoreServiceTest lines: day, status,
        // home team, its status, score and points, the same for the away team, then a note.
        return "match | today | " + strStatus + " | " + strHome + " | bat | 100/1 | | " + strAway + " | ball | 200 | | note";
    }

    /**
     * Writes the stand-in's data: group England with one tournament, then the given lines.
     */
    protected void Site(String... lines) throws Exception
    {
        // With no lines only the England group and its tournament remain, which the tests use as a
        // page without matches.
        Files.writeString(mData, "group | England | /cricket/england/\ntournament | County Championship Division One\n" + String.join("\n", lines) + "\n");
    }

    protected static void SetPref(String strKey, String strValue)
    {
        // commit writes synchronously, so the import thread sees the new value at once.
        PreferenceManager.getDefaultSharedPreferences(ResourceHelper.getAppContext()).edit().putString(strKey, strValue).commit();
    }

    protected static List<String> Names(Cursor cursor)
    {
        List<String> names = new ArrayList<>();
        while(cursor.moveToNext())
            names.add(cursor.getString(Math.max(cursor.getColumnIndex("Name"), 0)));
        cursor.close();
        return names;
    }

    /**
     * Creates and starts the service as Android would, and waits for its first import.
     */
    protected static ScoreService StartService() throws Exception
    {
        // Flags 0 and start id 1 go to onStartCommand after onCreate, the order Android uses.
        ScoreService service = Robolectric.buildService(ScoreService.class).create().startCommand(0, 1).get();
        WaitImports(1);
        return service;
    }

    /**
     * Forces an import and waits until it has ended.
     */
    protected static void Import(ScoreService service) throws Exception
    {
        // The count is taken before ForceRefresh, so an import that ended earlier does not satisfy
        // the wait.
        int imports = Imports();
        service.ForceRefresh();
        WaitImports(imports + 1);
    }

    protected static int Imports()
    {
        int count = 0;
        for(ShadowLog.LogItem item : ShadowLog.getLogsForTag("CricketWidget"))
            if(item.msg.equals("Service ImportScores End"))
                count++;
        return count;
    }

    protected static void WaitImports(int count) throws Exception
    {
        // Polls every 50 ms for up to 200 rounds, about ten seconds, before failing.
        for(int i = 0; i < 200 && Imports() < count; i++)
            Thread.sleep(50);
        if(Imports() < count)
            throw new AssertionError("no import");
    }
}
