/*
 * Runs TeamImport against the local score site, whose data lists groups with their pages,
 * tournaments under them and match lines. The tests check the progress estimate and that a full
 * Start adds new teams and tournament links while dropping links the pages no longer show. They
 * also check that a stopped or offline import reads nothing, and that ImportTeams on one page only
 * adds, filing an unknown group's tournament under the Misc group.
 */
package livescore.widget.cricket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.Arrays;

import livescore.widget.cricket.database.DBAdapter;
import livescore.widget.cricket.dataimport.TeamImport;
import livescore.widget.cricket.helper.DBHelper;
import livescore.widget.cricket.helper.ResourceHelper;
import livescore.widget.cricket.helper.URLReaderHelper;

import org.junit.Test;

public class TeamImportTest extends AppTest
{
    private static final String mDivOne = "County Championship Division One";

    @Test
    public void fullImportAddsNewAndDeletesLinksNotSeenAgain() throws Exception
    {
        Site(M("Tea", "Somerset", "Newshire"), "group | India | /cricket/india/", "tournament | Ranji Trophy", M("Lunch", "Mumbai", "Delhi"));
        DBAdapter db = DBHelper.getDB();
        TeamImport teamImport = new TeamImport();

        teamImport.EstimateProgress();
        // The total counts the listed groups: England and India give 2, and the one-group page in
        // the next test gives 1.
        assertEquals(2, teamImport.getTotalProgress());
        assertTrue(teamImport.Start());
        assertEquals(2, teamImport.getProgress());

        // Newshire is new, and Division One now holds only the two teams seen, so seed links such
        // as Nottinghamshire's are gone.
        assertEquals(Arrays.asList("Newshire", "Somerset"), Names(db.getTeamsByTournament(false, "England", mDivOne)));
        assertTrue(Names(db.getTournamentsWithTeamsByGroup(false, "India")).contains("Ranji Trophy"));
        assertEquals(Arrays.asList("Delhi", "Mumbai"), Names(db.getTeamsByTournament(false, "India", "Ranji Trophy")));
        // WC One-Day is not on the page, and its Under-19 tournament is expected to end with no
        // teams.
        assertTrue(Names(db.getTeamsByTournament(false, "WC One-Day", "ICC Under-19 World Cup")).isEmpty());
        // Teams and tournaments stay
        assertTrue(Names(db.getAllTeams()).contains("Nottinghamshire"));
    }

    @Test
    public void stoppedOrOfflineImportReadsNothing() throws Exception
    {
        Site(M("Tea", "Somerset", "Newshire"));
        DBAdapter db = DBHelper.getDB();

        TeamImport stopped = new TeamImport();
        stopped.EstimateProgress();
        assertEquals(1, stopped.getTotalProgress());
        // Stop before Start is expected to make the import read no page: progress stays 0 and the
        // seed links stay.
        stopped.Stop();
        stopped.Start();
        assertEquals(0, stopped.getProgress());
        assertTrue(Names(db.getTeamsByTournament(false, "England", mDivOne)).contains("Nottinghamshire"));

        TeamImport offline = new TeamImport();
        offline.EstimateProgress();
        // Removing the active network makes NetworkHelper.IsOnline false.
        shadowOf((ConnectivityManager) ResourceHelper.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        offline.Start();
        // Progress still reaches 1 although no page was read.
        assertEquals(1, offline.getProgress());
        // The group's page was not read, so its links stay
        assertTrue(Names(db.getTeamsByTournament(false, "England", mDivOne)).contains("Nottinghamshire"));
        // Offline, EstimateProgress returns an empty string.
        assertEquals("", new TeamImport().EstimateProgress());
        // Newshire was never added, so neither import read the page.
        assertTrue(Names(db.getTeamsSearch("Newshire")).isEmpty());
    }

    @Test
    public void importTeamsFilesTournamentsUnderTheirGroupAndDeletesNothing() throws Exception
    {
        Site(M("Tea", "Somerset", "Newshire"), "group | Other | /cricket/other/", "tournament | Other Cup", M("Lunch", "Alpha XI", "Beta XI"));
        DBAdapter db = DBHelper.getDB();

        // ImportTeams takes page text read directly and returns true here.
        assertTrue(new TeamImport().ImportTeams(URLReaderHelper.ReadScoreURL("Test", "Page")));
        // Existing links stay, and Nottinghamshire remains beside the new teams.
        assertTrue(Names(db.getTeamsByTournament(false, "England", mDivOne)).containsAll(Arrays.asList("Newshire", "Somerset", "Nottinghamshire")));
        // The unknown group Other is not created; its tournament goes under the Misc group.
        assertEquals(Arrays.asList("Other Cup"), Names(db.getTournamentsWithTeamsByGroup(false, "Misc. tournaments, leagues and cups")));
        assertEquals(Arrays.asList("Alpha XI", "Beta XI"), Names(db.getTeamsByTournament(false, "Misc. tournaments, leagues and cups", "Other Cup")));
        // Unlike Start, this leaves the links of groups missing from the page alone.
        assertTrue(Names(db.getTeamsByTournament(false, "WC One-Day", "ICC Under-19 World Cup")).contains("India U19"));
    }
}
