/*
 * Drives ScoreService end to end against the local score site. The service starts as Android would
 * and imports the page, and the tests then read the MatchHelper list, its key-to-index map and the
 * service's flags and update interval. They cover which matches of the selected teams are kept,
 * how a changed match replaces the stored one in place, and the removal of finished and unselected
 * matches. They also cover how live and coming matches set the update interval, both sort orders,
 * restarting the import thread and reading saved matches back.
 */
package livescore.widget.cricket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import livescore.widget.cricket.dataimport.ScoreService;
import livescore.widget.cricket.helper.DBHelper;
import livescore.widget.cricket.helper.MatchHelper;
import livescore.widget.cricket.helper.ResourceHelper;
import livescore.widget.cricket.model.Match;
import livescore.widget.cricket.model.Match.Progress;
import livescore.widget.cricket.model.Match.TeamStatus;

import org.junit.Test;

public class ScoreServiceTest extends AppTest
{
    private static final String mMisc = "Misc. tournaments, leagues and cups";

    /**
     * The time in GMT so many minutes from now, as hh:mm.
     */
    private static String Gmt(int minutes)
    {
        // Example: at 13:45 UTC, Gmt(90) gives "15:15"; the page gives kick-off times in GMT.
        return LocalTime.now(ZoneOffset.UTC).plusMinutes(minutes).format(DateTimeFormatter.ofPattern("HH:mm"));
    }

    private static void Select(String... teams)
    {
        // Each name must be a team in the database, or updateTeam returns false and the test fails
        // here.
        for(String strTeam : teams)
            assertTrue(DBHelper.getDB().updateTeam(strTeam, true, 0));
    }

    private static List<String> Keys()
    {
        List<String> keys = new ArrayList<>();
        // Keys read home|away, e.g. "Surrey|Yorkshire", the same form the MatchesHashtable uses.
        for(Match match : MatchHelper.Matches())
            keys.add(match.getKey());
        return keys;
    }

    @Test
    public void importKeepsSelectedTeamsMatchesOfToday() throws Exception
    {
        Select("Somerset", "Kent", "Surrey", "Essex");
        // Only today's matches with a selected team are expected to stay: Durham v Sussex has no
        // selected team and Somerset v Hampshire is tomorrow, while Alpha XI v Somerset under Test
        // Cup is kept.
        Site("match | today | live 2nd Inn | Nottinghamshire | bat | 245/6 | 2 | Somerset | ball | 310 | 4 | Somerset lead by 65",
            "match | today | Tea | Lancashire | ball | 188/3 | | Kent | none | 276 | | Day 2",
            "match | today | Finished | Surrey | none | 402 | 22 | Yorkshire | none | 198 | 3 | Surrey won",
            M(Gmt(90), "Essex", "Glamorgan"),
            M("live 1st Inn", "Durham", "Sussex"),
            "match | tomorrow | 10:00 | Somerset | none | | | Hampshire | none | | | tomorrow",
            "tournament | Test Cup",
            M("Lunch", "Alpha XI", "Somerset"));
        Date before = new Date();
        TimeZone zone = TimeZone.getDefault();
        // India's zone is 330 minutes ahead of GMT, which shows kick-off being turned into local
        // time; finally restores the default zone so later tests are unaffected.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        ScoreService service;
        try
        {
            service = StartService();
        }
        finally
        {
            TimeZone.setDefault(zone);
        }

        // The order is the page's order, not the start time.
        assertEquals(Arrays.asList("Nottinghamshire|Somerset", "Lancashire|Kent", "Surrey|Yorkshire", "Essex|Glamorgan", "Alpha XI|Somerset"), Keys());
        Match live = MatchHelper.Matches().get(0);
        // "live 2nd Inn" loses its "live " prefix in the status, and the score joins the home and
        // away scores with " - ".
        assertEquals(Arrays.asList("2nd Inn", "245/6 - 310", "2", "4", "Somerset lead by 65"), Arrays.asList(live.getStatus(), live.getScore(), live.getHomePoints(), live.getAwayPoints(), live.getNote()));
        assertEquals(Arrays.asList(Progress.Started, TeamStatus.Bat, TeamStatus.Ball), Arrays.asList(live.getProgress(), live.getHomeTeamStatus(), live.getAwayTeamStatus()));
        Match paused = MatchHelper.Matches().get(1);
        // Tea counts as Paused, and the empty home points field reads as an empty string.
        assertEquals(Arrays.asList("Tea", Progress.Paused, TeamStatus.Ball, TeamStatus.None, ""), Arrays.asList(paused.getStatus(), paused.getProgress(), paused.getHomeTeamStatus(), paused.getAwayTeamStatus(), paused.getHomePoints()));
        Match finished = MatchHelper.Matches().get(2);
        assertEquals(Progress.Finished, finished.getProgress());
        // The finish time is stamped at import, so it is no earlier than the moment taken before
        // the service started; the live match has none.
        assertFalse(finished.getFinishTime().before(before));
        assertNull(live.getFinishTime());

        // Kick-off in GMT counts from the page clock and shows in local time
        Match coming = MatchHelper.Matches().get(3);
        assertEquals(Progress.NotStarted, coming.getProgress());
        // One minute of slack allows for the clock crossing a minute between writing the page and
        // importing it.
        assertTrue(Math.abs(coming.getMinutesToKickOff() - 90) <= 1);
        LocalTime kickOff = LocalTime.parse(Gmt(90)).plusMinutes(330);
        // Example: if Gmt(90) is 15:15, the status must read 20:45 in India's zone, or 20:44 when
        // the minute turned.
        assertTrue(coming.getStatus().equals(kickOff.toString()) || coming.getStatus().equals(kickOff.minusMinutes(1).toString()));

        // While a match is live the user's interval applies; the page's new teams were imported
        assertEquals(1, service.getUpdateMinutes());
        assertTrue(service.getHasMadeInternetConnection());
        assertTrue(service.getLastUpdated().startsWith("Updated = "));
        // Test Cup isn't in the seed, so its teams are filed under the Misc group although the
        // page lists it in England's block.
        assertEquals(Arrays.asList("Alpha XI", "Somerset"), Names(DBHelper.getDB().getTeamsByTournament(false, mMisc, "Test Cup")));

        // New teams are imported once a day only
        Site("tournament | Other Cup", M("Lunch", "Gamma XI", "Somerset"));
        Import(service);
        // A second import on the same day is expected not to add the new team Gamma XI.
        assertTrue(Names(DBHelper.getDB().getTeamsSearch("Gamma")).isEmpty());
    }

    @Test
    public void changedMatchReplacesTheStoredOneAtItsPlace() throws Exception
    {
        Select("Somerset", "Kent");
        Site(M("live 1st Inn", "Nottinghamshire", "Somerset"), M("Tea", "Lancashire", "Kent"));
        ScoreService service = StartService();
        // The flags read and clear
        assertTrue(service.getIsDataChanged());
        // Reading a flag clears it, so the second read is false.
        assertFalse(service.getIsDataChanged());
        assertTrue(service.getHasMatchListChanged());
        assertFalse(service.getHasMatchListChanged());
        Match first = MatchHelper.Matches().get(0);
        Match second = MatchHelper.Matches().get(1);

        Import(service);
        assertFalse(service.getIsDataChanged());
        // An unchanged page keeps the very same Match object in place.
        assertSame(first, MatchHelper.Matches().get(0));

        // Only the first match's status changes.
        Site(M("live 2nd Inn", "Nottinghamshire", "Somerset"), M("Tea", "Lancashire", "Kent"));
        Import(service);
        assertTrue(service.getIsDataChanged());
        // The keys are the same, so the list counts as unchanged even though data changed.
        assertFalse(service.getHasMatchListChanged());
        Match changed = MatchHelper.Matches().get(0);
        assertNotSame(first, changed);
        assertEquals("2nd Inn", changed.getStatus());
        // The replacement takes the old match's place, where ordernum counts from 1, and shares
        // the old match's start-time ordernum object.
        assertEquals(1, changed.getOrdernum());
        assertSame(first.getStartTimeOrdernum(), changed.getStartTimeOrdernum());
        assertSame(second, MatchHelper.Matches().get(1));
    }

    @Test
    public void finishedAndUnselectedMatchesGoAndStayGone() throws Exception
    {
        Select("Somerset", "Surrey");
        Site(M("Finished", "Surrey", "Yorkshire"), M("live 1st Inn", "Nottinghamshire", "Somerset"));
        ScoreService service = StartService();
        Match finished = MatchHelper.Matches().get(0);

        // Back-dating the finish by 14 hours keeps the match and 16 hours removes it, so the
        // cutoff lies between those ages.
        finished.setFinishTime(new Date(System.currentTimeMillis() - 14 * 3600000L));
        Import(service);
        assertEquals(Arrays.asList("Surrey|Yorkshire", "Nottinghamshire|Somerset"), Keys());

        finished.setFinishTime(new Date(System.currentTimeMillis() - 16 * 3600000L));
        Import(service);
        assertEquals(Arrays.asList("Nottinghamshire|Somerset"), Keys());
        // After the removal the map is rebuilt, and the remaining match moves to index 0.
        assertEquals(Integer.valueOf(0), MatchHelper.MatchesHashtable().get("Nottinghamshire|Somerset"));
        assertTrue(service.getHasMatchListChanged());

        // Unselecting Somerset drops its match at the next import.
        DBHelper.getDB().updateTeam("Somerset", false, 0);
        Import(service);
        assertTrue(Keys().isEmpty());

        // Selecting Somerset again is expected to leave the list empty: the dropped match is not
        // brought back.
        Select("Somerset");
        Import(service);
        assertTrue(Keys().isEmpty());
    }

    @Test
    public void updateIntervalFollowsThePage() throws Exception
    {
        Select("Somerset", "Essex");
        // The user's interval of 3 minutes applies while a match is live.
        SetPref("pref_widget_updateinterval", "3");
        Site(M("live 1st Inn", "Nottinghamshire", "Somerset"), M(Gmt(20), "Essex", "Glamorgan"));
        ScoreService service = StartService();
        assertEquals(3, service.getUpdateMinutes());

        // An empty page while a match is live is a bad response: the last update stays
        Date updated = service.getLastUpdatedDate();
        // An empty page while a live match is stored counts as a bad response, so the matches and
        // the last-update date stay.
        Site();
        Import(service);
        assertSame(updated, service.getLastUpdatedDate());
        assertEquals(2, Keys().size());

        Site(M(Gmt(20), "Essex", "Glamorgan"));
        Import(service);
        // With only a coming match the interval becomes the minutes to kick-off, here about 20.
        assertTrue(Math.abs(service.getUpdateMinutes() - 20) <= 1);

        Site(M(Gmt(90), "Essex", "Glamorgan"));
        Import(service);
        // At 90 minutes to kick-off the interval is 30, the same value a paused match gets in the
        // refresh test.
        assertEquals(30, service.getUpdateMinutes());

        // A Rain status is expected to set the interval to 1 minute.
        Site("match | today | Rain | Essex | none | | | Glamorgan | none | | | NullPointerException");
        Import(service);
        assertEquals(1, service.getUpdateMinutes());
    }

    @Test
    public void sortsByOrderFoundOrByStartTime() throws Exception
    {
        Select("Somerset", "Kent", "Essex", "Surrey");
        Site(M(Gmt(120), "Essex", "Glamorgan"), M("live 1st Inn", "Nottinghamshire", "Somerset"), M(Gmt(30), "Lancashire", "Kent"), M("Tea", "Surrey", "Durham"));
        ScoreService service = StartService();
        // The default sort keeps the page's order.
        assertEquals(Arrays.asList("Essex|Glamorgan", "Nottinghamshire|Somerset", "Lancashire|Kent", "Surrey|Durham"), Keys());

        // Sort setting 1 orders by progress and start: live first, then paused, then coming
        // matches by kick-off, 30 minutes before 120.
        SetPref("pref_widget_sort", "1");
        service.ForceSortMatches();
        assertEquals(Arrays.asList("Nottinghamshire|Somerset", "Surrey|Durham", "Lancashire|Kent", "Essex|Glamorgan"), Keys());
        // Sorting renumbers ordernum from 1 and rebuilds the key map: Essex, at index 3, gets
        // ordernum 4.
        assertEquals(4, MatchHelper.Matches().get(3).getOrdernum());
        assertEquals(Integer.valueOf(3), MatchHelper.MatchesHashtable().get("Essex|Glamorgan"));
    }

    @Test
    public void refreshWaitsForTheIntervalAndRestartsADeadThread() throws Exception
    {
        Select("Somerset");
        Site(M("Tea", "Nottinghamshire", "Somerset"));
        ScoreService service = StartService();
        // A paused match sets a 30-minute interval, so the Refresh below falls inside it.
        assertEquals(30, service.getUpdateMinutes());
        // The binder returned by onBind hands back this same service.
        assertSame(service, ((ScoreService.ScoreBinder) service.onBind(null)).getService());

        Site(M("Stumps", "Nottinghamshire", "Somerset"));
        // Refresh before the interval has passed is expected not to import, so the count stays at
        // 1 after half a second.
        service.Refresh();
        Thread.sleep(500);
        assertEquals(1, Imports());
        // ForceRefresh imports regardless of the interval.
        Import(service);
        assertEquals("Stumps", MatchHelper.Matches().get(0).getStatus());

        // After an unbind the woken thread ends; the next refresh starts a new one
        service.onUnbind(null);
        // onUnbind clears the run flag, so the thread that ForceRefresh wakes ends instead of
        // importing.
        assertFalse(service.getRun());
        service.ForceRefresh();
        for(int i = 0; i < 100 && service.getImportThreadIsRunning(); i++)
            Thread.sleep(50);
        assertFalse(service.getImportThreadIsRunning());
        // Import's ForceRefresh finds no running thread, starts a new one and sets the run flag
        // again.
        Import(service);
        assertTrue(service.getRun());
    }

    @Test
    public void restartWhileImportingEndsTheOldThread() throws Exception
    {
        Select("Somerset");
        Site(M("Tea", "Nottinghamshire", "Somerset"));
        ScoreService service = StartService();
        // Reflection reads the private import thread so the test can join it later.
        Field field = ScoreService.class.getDeclaredField("mImportThread");
        field.setAccessible(true);
        Thread old = (Thread) field.get(service);

        // The old thread waits for a page that does not come while the thread is restarted
        String strURL = PreferenceManager.getDefaultSharedPreferences(ResourceHelper.getAppContext()).getString("pref_score_url", "");
        // A server socket that accepts but never answers keeps the old thread blocked inside its
        // page read.
        try(ServerSocket slow = new ServerSocket(0))
        {
            SetPref("pref_score_url", "http://127.0.0.1:" + slow.getLocalPort() + "/cricket/");
            service.ForceRefresh();
            // accept returns once the import thread connects, so the thread is known to be
            // waiting.
            Socket held = slow.accept();
            // The working address is restored before onBind restarts the thread, so the new thread
            // reads the real site.
            SetPref("pref_score_url", strURL);
            service.onBind(null);
            // Closing the held connection lets the old thread's read end.
            held.close();
        }

        old.join(5000);
        // The old thread is expected to end within five seconds while a new one runs.
        assertFalse(old.isAlive());
        assertTrue(service.getImportThreadIsRunning());
    }

    @Test
    public void removeFinishedMatchesRemembersThem() throws Exception
    {
        Select("Surrey", "Somerset", "Kent");
        Site(M("Finished", "Surrey", "Yorkshire"), M("live 1st Inn", "Nottinghamshire", "Somerset"), M("Finished", "Lancashire", "Kent"));
        ScoreService service = StartService();

        // Both finished matches go, so the count is 2 and the live match moves to index 0.
        assertEquals(2, service.RemoveFinishedMatches());
        assertEquals(Arrays.asList("Nottinghamshire|Somerset"), Keys());
        assertEquals(Integer.valueOf(0), MatchHelper.MatchesHashtable().get("Nottinghamshire|Somerset"));
        // The removed keys are remembered, so the next import doesn't add those matches back and a
        // second call finds none.
        Import(service);
        assertEquals(Arrays.asList("Nottinghamshire|Somerset"), Keys());
        assertEquals(0, service.RemoveFinishedMatches());
    }

    @Test
    public void savedMatchesAreReadBackWhenTheAppStartsAgain() throws Exception
    {
        Select("Somerset");
        Site(M("live 1st Inn", "Nottinghamshire", "Somerset"), M("Tea", "Somerset", "Kent"));
        StartService();
        Match saved = MatchHelper.Matches().get(1);
        // The view id is set before saving, and the copy read back is expected to have view id 0.
        saved.setViewId(7);
        MatchHelper.SaveMatches();

        // Clearing MatchHelper's statics makes Matches() read the file, as on a fresh start.
        Reset(MatchHelper.class);
        Match read = MatchHelper.Matches().get(1);
        assertNotSame(saved, read);
        // The data key survives although the object is a new one.
        assertEquals(saved.getDataKey(), read.getDataKey());
        assertEquals(0, read.getViewId());
        // The key map is rebuilt from the list read back, with Somerset|Kent at index 1.
        assertEquals(Integer.valueOf(1), MatchHelper.MatchesHashtable().get("Somerset|Kent"));
    }
}
