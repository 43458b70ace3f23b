package livescore.widget.cricket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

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
import livescore.widget.cricket.model.Match;
import livescore.widget.cricket.model.Match.Progress;
import livescore.widget.cricket.model.Match.TeamStatus;

import org.junit.Test;

public class ScoreServiceTest extends AppTest
{
    private static final String mMisc = "Misc. tournaments, leagues and cups";

    /**
     * A match line of the stand-in's data for today.
     */
    private static String M(String strStatus, String strHome, String strAway)
    {
        return "match | today | " + strStatus + " | " + strHome + " | bat | 100/1 | | " + strAway + " | ball | 200 | | note";
    }

    /**
     * The time in GMT so many minutes from now, as hh:mm.
     */
    private static String Gmt(int minutes)
    {
        return LocalTime.now(ZoneOffset.UTC).plusMinutes(minutes).format(DateTimeFormatter.ofPattern("HH:mm"));
    }

    private static void Select(String... teams)
    {
        for(String strTeam : teams)
            assertTrue(DBHelper.getDB().updateTeam(strTeam, true, 0));
    }

    private static List<String> Keys()
    {
        List<String> keys = new ArrayList<>();
        for(Match match : MatchHelper.Matches())
            keys.add(match.getKey());
        return keys;
    }

    @Test
    public void importKeepsSelectedTeamsMatchesOfToday() throws Exception
    {
        Select("Somerset", "Kent", "Surrey", "Essex");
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

        assertEquals(Arrays.asList("Nottinghamshire|Somerset", "Lancashire|Kent", "Surrey|Yorkshire", "Essex|Glamorgan", "Alpha XI|Somerset"), Keys());
        Match live = MatchHelper.Matches().get(0);
        assertEquals(Arrays.asList("2nd Inn", "245/6 - 310", "2", "4", "Somerset lead by 65"), Arrays.asList(live.getStatus(), live.getScore(), live.getHomePoints(), live.getAwayPoints(), live.getNote()));
        assertEquals(Arrays.asList(Progress.Started, TeamStatus.Bat, TeamStatus.Ball), Arrays.asList(live.getProgress(), live.getHomeTeamStatus(), live.getAwayTeamStatus()));
        Match paused = MatchHelper.Matches().get(1);
        assertEquals(Arrays.asList("Tea", Progress.Paused, TeamStatus.Ball, TeamStatus.None, ""), Arrays.asList(paused.getStatus(), paused.getProgress(), paused.getHomeTeamStatus(), paused.getAwayTeamStatus(), paused.getHomePoints()));
        Match finished = MatchHelper.Matches().get(2);
        assertEquals(Progress.Finished, finished.getProgress());
        assertFalse(finished.getFinishTime().before(before));
        assertNull(live.getFinishTime());

        // Kick-off in GMT counts from the page clock and shows in local time
        Match coming = MatchHelper.Matches().get(3);
        assertEquals(Progress.NotStarted, coming.getProgress());
        assertTrue(Math.abs(coming.getMinutesToKickOff() - 90) <= 1);
        LocalTime kickOff = LocalTime.parse(Gmt(90)).plusMinutes(330);
        assertTrue(coming.getStatus().equals(kickOff.toString()) || coming.getStatus().equals(kickOff.minusMinutes(1).toString()));

        // While a match is live the user's interval applies; the page's new teams were imported
        assertEquals(1, service.getUpdateMinutes());
        assertTrue(service.getHasMadeInternetConnection());
        assertTrue(service.getLastUpdated().startsWith("Updated = "));
        assertEquals(Arrays.asList("Alpha XI", "Somerset"), Names(DBHelper.getDB().getTeamsByTournament(false, mMisc, "Test Cup")));
    }
}
