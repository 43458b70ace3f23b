package livescore.widget.cricket.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBAdapter {

    /**
     * Every call fetches the database from the shared DatabaseHelper; synchronized serialises only
     * this lookup, not the statements run on the result.
     */
    private synchronized SQLiteDatabase getDatabase() {
        return DatabaseHelper.getInstance().getWritableDatabase();
    }

    public void beginTransaction() {
        getDatabase().beginTransaction();
    }

    /**
     * Always marks the transaction successful before ending it, so everything written since
     * beginTransaction is committed; there is no rollback path through this class.
     */
    public void endTransaction() {
        try {
            getDatabase().setTransactionSuccessful();
        } finally {
            getDatabase().endTransaction();
        }
    }

    /**
     * Add a tournament
     *
     * @param strGroup Group of new Tournament
     * @param strName  Name of new Tournament
     * @return returns the row ID of the newly inserted row, or -1 if an error occurred
     */
    public long insertTournament(String strGroup, String strName) {
        ContentValues initialValues = new ContentValues();
        // Group is bracketed because GROUP is an SQL keyword; every query below brackets it the
        // same way.
        initialValues.put("[Group]", strGroup);
        initialValues.put("Name", strName);
        return getDatabase().insert("Tournament", null, initialValues);
    }

    /**
     * Add a team
     *
     * @param strName            Name of new Team
     * @param booSelectedCurrent true if this is a selected team
     * @param intType            Type of team
     * @return returns the row ID of the newly inserted row, or -1 if an error occurred
     */
    public long insertTeam(String strName, Boolean booSelectedCurrent, int intType) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("Name", strName);
        // The Selected >= filters in the queries below rely on this Boolean being stored as 1 or
        // 0.
        initialValues.put("Selected", booSelectedCurrent);
        initialValues.put("Type", intType);
        return getDatabase().insert("Team", null, initialValues);
    }

    public long insertTeamInTournament(String strGroup, String strTournamentName, String strTeamName) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("[Group]", strGroup);
        initialValues.put("TournamentName", strTournamentName);
        initialValues.put("TeamName", strTeamName);
        return getDatabase().insert("TeamInTournament", null, initialValues);
    }

    /**
     * Update a team
     *
     * @param strName            Name of team
     * @param booSelectedCurrent true if this is a selected team
     * @param intType            Type of team
     * @return true if the team was successfully updated, otherwise false
     */
    public boolean updateTeam(String strName, Boolean booSelectedCurrent, int intType) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("Selected", booSelectedCurrent);
        initialValues.put("Type", intType);
        // Single quotes are doubled so a name containing an apostrophe stays inside the SQL string
        // literal; returns false when no team has that name.
        return getDatabase().update("Team", initialValues, "Name='" + strName.replace("'", "''") + "'", null) > 0;
    }

    /**
     * Update the teams in a tournament in a group
     *
     * @param strGroup                     Group
     * @param strTournamentName            Name of the tournament (null if you want all the teams which belong to the group)
     * @param booSelectedCurrent true if this is a selected team
     * @return true if any team was successfully updated, otherwise false
     */
    public boolean updateTeamsInTournament(String strGroup, String strTournamentName, Boolean booSelectedCurrent) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("Selected", booSelectedCurrent);
        // A null tournament name updates every team linked to the group through any of its
        // tournaments.
        if (strTournamentName == null)
            return getDatabase().update("Team", initialValues, "[Name] IN (SELECT TeamName FROM TeamInTournament WHERE [Group] = '" + strGroup.replace("'", "''") + "')", null) > 0;
        else
            return getDatabase().update("Team", initialValues, "[Name] IN (SELECT TeamName FROM TeamInTournament WHERE [Group] = '" + strGroup.replace("'", "''") + "' AND [TournamentName] = '" + strTournamentName.replace("'", "''") + "')", null) > 0;
    }

    public Cursor getAllTournaments() {
        return getDatabase().query("Tournament", new String[]{"[Group]", "Name"}, null, null, null, null, null);
    }

    public Cursor getTournamentGroupsWithTeams(boolean booSelectedOnly) {
        // With booSelectedOnly true the filter becomes Selected >= 1, so only selected teams
        // count; false gives >= 0, which matches every team.
        return getDatabase().rawQuery("SELECT DISTINCT T.[Group] FROM Tournament T INNER JOIN TeamInTournament TT ON T.[Group] = TT.[Group] INNER JOIN Team ON TT.[TeamName] = Team.[Name] WHERE Team.Selected >= " + BoolToInt(booSelectedOnly) + " ORDER BY T.[Group]", null);
    }

    public Cursor getTournamentsWithTeamsByGroup(boolean booSelectedOnly, String strGroup) {
        // Tournaments are joined on both group and name, because the same tournament name can
        // appear under several groups.
        return getDatabase().rawQuery("SELECT DISTINCT T.[Group], T.Name FROM Tournament T INNER JOIN TeamInTournament TT ON T.[Group] = TT.[Group] AND T.[Name] = TT.[TournamentName] INNER JOIN Team ON TT.[TeamName] = Team.[Name] WHERE T.[Group] = '" + strGroup.replace("'", "''") + "' AND Team.Selected >= " + BoolToInt(booSelectedOnly) + " ORDER BY T.[Name]", null);
    }

    public Cursor getTeamsByTournament(boolean booSelectedOnly, String strGroup, String strTournamentName) {
        return getDatabase().rawQuery("SELECT T.[Name], T.[Selected], T.[Type] FROM TeamInTournament TT INNER JOIN Team T ON TT.[TeamName] = T.[Name] WHERE TT.[Group] = '" + strGroup.replace("'", "''") + "' AND TT.[TournamentName] = '" + strTournamentName.replace("'", "''") + "' AND T.Selected >= " + BoolToInt(booSelectedOnly) + " ORDER BY T.[Name]", null);
    }

    public Cursor getTeamsSelected() {
        return getDatabase().rawQuery("SELECT T.[Name] FROM Team T WHERE T.Selected = 1", null);
    }

    public Cursor getAllTeams() {
        return getDatabase().rawQuery("SELECT T.[Name], T.[Selected], T.[Type] FROM Team T ORDER BY T.[Name]", null);
    }

    public Cursor getTeamsSearch(String strSearchstring) {
        // Substring match on the name; an empty search string becomes '%%' and returns every team.
        return getDatabase().rawQuery("SELECT T.[Name], T.[Selected], T.[Type] FROM Team T WHERE [Name] LIKE '%" + strSearchstring.replace("'", "''") + "%' ORDER BY T.[Name]", null);
    }

    public Cursor getAllTeamInTournaments() {
        return getDatabase().query("TeamInTournament", new String[]{"[Group]", "TournamentName", "TeamName"}, null, null, null, null, null);
    }

    public boolean deleteTournament(String strGroup, String strName) {
        // Removes only the Tournament row; its TeamInTournament links are left in place.
        return getDatabase().delete("Tournament", "[Group] = '" + strGroup.replace("'", "''") + "' AND Name = '" + strName.replace("'", "''") + "'", null) > 0;
    }

    public boolean deleteTeam(String strName) {
        return getDatabase().delete("Team", "Name = '" + strName.replace("'", "''") + "'", null) > 0;
    }

    public boolean deleteTeamInTournament(String strGroup, String strTournamentName, String strTeamName) {
        return getDatabase().delete("TeamInTournament", "[Group] = '" + strGroup.replace("'", "''") + "' AND TournamentName = '" + strTournamentName.replace("'", "''") + "' AND TeamName = '" + strTeamName.replace("'", "''") + "'", null) > 0;
    }

    public boolean deleteTeamsInTournament(String strGroup, String strTournamentName) {
        return getDatabase().delete("TeamInTournament", "[Group] = '" + strGroup.replace("'", "''") + "' AND TournamentName = '" + strTournamentName.replace("'", "''") + "'", null) > 0;
    }

    /**
     * A null where clause deletes every row; the result is false when the table was already empty.
     */
    public boolean deleteTournaments() {
        return getDatabase().delete("Tournament", null, null) > 0;
    }

    public boolean deleteTeams() {
        return getDatabase().delete("Team", null, null) > 0;
    }

    public boolean deleteTeamInTournaments() {
        return getDatabase().delete("TeamInTournament", null, null) > 0;
    }

    private int BoolToInt(boolean booValue) {
        return booValue ? 1 : 0;
    }
}
