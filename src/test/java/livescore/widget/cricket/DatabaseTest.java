/*
 * Exercises DBAdapter through DBHelper on the seeded database: reading groups, tournaments and
 * teams with and without the selection filter, selecting single teams, whole tournaments and whole
 * groups, searching by part of a name, and inserting and deleting rows. A second test removes one
 * seed link, runs onUpgrade by hand and checks that the seed row comes back and the new version
 * holds.
 */
package livescore.widget.cricket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.List;

import livescore.widget.cricket.database.DBAdapter;
import livescore.widget.cricket.database.DatabaseHelper;
import livescore.widget.cricket.helper.DBHelper;

import org.junit.Test;

public class DatabaseTest extends AppTest
{
    private static final String mDivOne = "County Championship Division One";

    @Test
    public void seedSelectSearchAndDelete()
    {
        DBAdapter db = DBHelper.getDB();

        // The seed is there on first use
        assertTrue(Names(db.getTournamentGroupsWithTeams(false)).containsAll(Arrays.asList("England", "India", "WC One-Day")));
        assertEquals(Arrays.asList("County Championship Division One", "County Championship Division Two"), Names(db.getTournamentsWithTeamsByGroup(false, "England")));
        List<String> divOne = Names(db.getTeamsByTournament(false, "England", mDivOne));
        assertTrue(divOne.containsAll(Arrays.asList("Nottinghamshire", "Somerset")));
        // A fresh database has no selected team, so the selected-only queries start empty.
        assertTrue(Names(db.getTeamsSelected()).isEmpty());
        assertTrue(Names(db.getTournamentGroupsWithTeams(true)).isEmpty());

        // One team
        assertTrue(db.updateTeam("Somerset", true, 0));
        // Updating a team that doesn't exist returns false.
        assertFalse(db.updateTeam("Nowhere", true, 0));
        assertEquals(Arrays.asList("Somerset"), Names(db.getTeamsSelected()));
        // Selecting Somerset alone leaves England and Division One as the only group and
        // tournament in the selected views, so these queries filter by the selected teams.
        assertEquals(Arrays.asList("England"), Names(db.getTournamentGroupsWithTeams(true)));
        assertEquals(Arrays.asList(mDivOne), Names(db.getTournamentsWithTeamsByGroup(true, "England")));
        assertEquals(Arrays.asList("Somerset"), Names(db.getTeamsByTournament(true, "England", mDivOne)));

        // A whole tournament, then the whole group
        assertTrue(db.updateTeamsInTournament("England", mDivOne, true));
        // With the tournament selected, every team read unfiltered earlier now shows as selected,
        // in the same order.
        assertEquals(divOne, Names(db.getTeamsByTournament(true, "England", mDivOne)));
        // A null tournament applies the change to the whole group; here it unselects all of
        // England's teams, leaving none selected.
        assertTrue(db.updateTeamsInTournament("England", null, false));
        assertTrue(Names(db.getTeamsSelected()).isEmpty());

        // Search by part of a name
        List<String> found = Names(db.getTeamsSearch("shire"));
        assertTrue(found.containsAll(Arrays.asList("Nottinghamshire", "Derbyshire")));
        // Every hit contains the text, and Nottinghamshire shows that matches inside a name count,
        // not just at its start.
        for(String strName : found)
            assertTrue(strName.contains("shire"));

        // Inserts inside a transaction, then deletes
        db.beginTransaction();
        db.insertTournament("England", "Test Cup");
        db.insertTeam("Test XI", false, 0);
        db.insertTeamInTournament("England", "Test Cup", "Test XI");
        // Somerset is a seed team, linked to the new tournament without being inserted again.
        db.insertTeamInTournament("England", "Test Cup", "Somerset");
        db.endTransaction();
        // Results come sorted by name, Somerset before Test XI, not in insert order.
        assertEquals(Arrays.asList("Somerset", "Test XI"), Names(db.getTeamsByTournament(false, "England", "Test Cup")));
        assertTrue(db.deleteTeamInTournament("England", "Test Cup", "Somerset"));
        assertEquals(Arrays.asList("Test XI"), Names(db.getTeamsByTournament(false, "England", "Test Cup")));
        assertTrue(db.deleteTeamsInTournament("England", "Test Cup"));
        assertTrue(db.deleteTournament("England", "Test Cup"));
        assertTrue(db.deleteTeam("Test XI"));
        assertFalse(Names(db.getAllTeams()).contains("Test XI"));
        // A second delete of the same team returns false.
        assertFalse(db.deleteTeam("Test XI"));
    }

    @Test
    public void upgradeAddsMissingSeedRowsAndKeepsTheNewVersion()
    {
        DBAdapter db = DBHelper.getDB();
        // Removing one seed link gives the upgrade a row to put back.
        assertTrue(db.deleteTeamInTournament("England", mDivOne, "Somerset"));
        SQLiteDatabase database = DatabaseHelper.getInstance().getWritableDatabase();

        // As SQLiteOpenHelper runs an upgrade
        database.beginTransaction();
        // The transaction and setVersion around this call mirror what SQLiteOpenHelper does when
        // it upgrades from version 1 to 2.
        DatabaseHelper.getInstance().onUpgrade(database, 1, 2);
        database.setVersion(2);
        database.setTransactionSuccessful();
        database.endTransaction();

        assertEquals(2, database.getVersion());
        // Somerset is in Division One again, so the upgrade re-adds missing seed rows.
        assertTrue(Names(db.getTeamsByTournament(false, "England", mDivOne)).contains("Somerset"));
    }
}
