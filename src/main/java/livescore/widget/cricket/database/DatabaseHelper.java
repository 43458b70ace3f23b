/*
 * Builds and fills the app's local SQLite database of cricket tournaments, teams and the links
 * between them. Android's SQLiteOpenHelper calls onCreate when the database file is first made,
 * and onUpgrade when the stored version is lower than DATABASE_VERSION. Both paths run CreateDB,
 * which creates the three tables and then runs a fixed list of seed INSERTs inside one
 * transaction. The upgrade path wraps CreateDB with temporary triggers that quietly skip any seed
 * row whose key is already present, so the same seed list serves a fresh install and an upgrade.
 * Callers reach the single shared instance through getInstance.
 */
package livescore.widget.cricket.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import livescore.widget.cricket.helper.DebugHelper;
import livescore.widget.cricket.helper.GoogleAnalyticsHelper;
import livescore.widget.cricket.helper.ResourceHelper;

/**
 * Owns the schema and seed data for the database named by DATABASE_NAME; Android opens the file
 * lazily, so neither the constructor nor getInstance creates or touches tables until a readable or
 * writable database is first requested.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Lazily created shared instance, written only inside the synchronized getInstance, so
     * concurrent first callers still end up with one helper and one underlying connection pool.
     */
    private static DatabaseHelper helper;

    /**
     * File name Android uses for the database in the app's private database directory; changing it
     * makes the app start over with a new, empty file that goes through onCreate.
     */
    private static final String DATABASE_NAME = "Livescore";
    /**
     * Schema version stored in the database file; raising it makes Android call onUpgrade with the
     * old and new numbers on the next open, and lowering it below the stored value makes Android
     * refuse the open with a downgrade error.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Tournament rows are keyed by the pair (Group, Name), so the same tournament name may appear
     * under two groups; Group is bracketed because GROUP is an SQL keyword and would not parse as
     * a bare column name.
     */
    private static final String TABLE_TOURNAMENT_CREATE ="CREATE TABLE IF NOT EXISTS Tournament (" +
                                                            "[Group] TEXT, " +
                                                            "Name TEXT, "+
                                                            "PRIMARY KEY([Group] ASC, Name ASC)" +
                                                            ");";
    /**
     * Team rows are keyed by Name alone, so each team name exists once and is shared by every
     * tournament that links to it; the seed data sets Selected and Type to 0 for every team it
     * inserts.
     */
    private static final String TABLE_TEAM_CREATE ="CREATE TABLE IF NOT EXISTS [Team] ("+
                                                        "[Name] TEXT, "+
                                                        "[Selected] INTEGER, "+
                                                        "[Type] INTEGER, "+
                                                        "PRIMARY KEY([Name] ASC)"+
                                                        ");";
    /**
     * Link table joining teams to tournaments, keyed by all three columns so a team is linked to a
     * given tournament at most once. Its foreign keys require the tournament pair and the team
     * name to exist first, which is why the seed list always inserts a Tournament and a Team
     * before any link that names them; the cascades take effect only when SQLite foreign key
     * enforcement is on for the connection.
     */
    private static final String TABLE_TEAMINTOURNAMENT_CREATE ="CREATE TABLE IF NOT EXISTS TeamInTournament ("+
                                                                    "[Group] TEXT, "+
                                                                    "TournamentName TEXT, "+
                                                                    "TeamName TEXT, "+
                                                                    "PRIMARY KEY([Group] ASC, TournamentName ASC, TeamName ASC), "+
                                                                    "FOREIGN KEY([Group], TournamentName) REFERENCES Tournament([Group], Name) ON DELETE CASCADE, "+
                                                                    "FOREIGN KEY(TeamName) REFERENCES Team(Name) ON DELETE CASCADE"+
                                                                    ");";

    /**
     * Package-private so code outside this package goes through getInstance; the null cursor
     * factory means queries return SQLite's default cursor type.
     */
    DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Returns the single helper, building it on first call with the context supplied by
     * ResourceHelper; later calls return the same object regardless of caller.
     */
    public static synchronized DatabaseHelper getInstance() {
        // Checked under the class lock that synchronized takes, so two threads arriving together
        // cannot both see null and build two helpers.
        if(helper == null)
            helper = new DatabaseHelper(ResourceHelper.getAppContext());
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        CreateDB(database);
    }

    /**
     * Reuses the create path. The CREATE TABLE IF NOT EXISTS statements leave existing tables and
     * rows untouched. For the upgrade, temporary triggers skip every seed INSERT whose key already
     * exists, so only the new seed rows are added and the seed block does not roll back the
     * upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Temporary trigger on Tournament: before each insert it checks whether the (Group, Name)
        // pair already exists, and if so RAISE(IGNORE) drops just that row with no error, so the
        // seed INSERT for an existing tournament succeeds as a no-op instead of throwing a
        // constraint error.
        db.execSQL("CREATE TEMP TRIGGER SeedTournament BEFORE INSERT ON Tournament WHEN EXISTS (SELECT 1 FROM Tournament WHERE [Group] = NEW.[Group] AND Name = NEW.Name) BEGIN SELECT RAISE(IGNORE); END;");
        // Same skip rule for Team, matched on Name only, which is the whole primary key; an
        // existing team therefore keeps its current Selected and Type values instead of being
        // reset to the seeded 0, 0.
        db.execSQL("CREATE TEMP TRIGGER SeedTeam BEFORE INSERT ON Team WHEN EXISTS (SELECT 1 FROM Team WHERE Name = NEW.Name) BEGIN SELECT RAISE(IGNORE); END;");
        // Same skip rule for the link table, matched on all three key columns; for example,
        // re-seeding ("Intl 5-Day Test", "The Ashes", "England") when that link already exists
        // inserts nothing, while a link not yet present is added normally.
        db.execSQL("CREATE TEMP TRIGGER SeedTeamInTournament BEFORE INSERT ON TeamInTournament WHEN EXISTS (SELECT 1 FROM TeamInTournament WHERE [Group] = NEW.[Group] AND TournamentName = NEW.TournamentName AND TeamName = NEW.TeamName) BEGIN SELECT RAISE(IGNORE); END;");
        // Runs the full create path with the triggers active; the CREATE TABLE IF NOT EXISTS
        // statements do nothing for existing tables and only seed rows with new keys are written.
        CreateDB(db);
        // The triggers are dropped right after seeding so later inserts from the rest of the app
        // are not silently skipped; the drops run even after a seed failure because CreateDB
        // catches its own exceptions and always returns normally.
        db.execSQL("DROP TRIGGER SeedTournament;");
        db.execSQL("DROP TRIGGER SeedTeam;");
        db.execSQL("DROP TRIGGER SeedTeamInTournament;");
    }

    /**
     * Creates the three tables, then inserts the seed rows, in two separate try blocks: a failure
     * creating the structure is logged and the data step is still attempted. The data step is all
     * or nothing, since every INSERT runs inside one transaction that is marked successful only
     * after the last statement.
     */
    public void CreateDB(SQLiteDatabase database)
    {
        // Sends a "Start" event on every call, including the upgrade path, before any SQL runs;
        // the matching "End" event is sent only when the whole seed list succeeds.
        GoogleAnalyticsHelper.TrackStatisticNewInstallEvent(ResourceHelper.getAppContext(), "Start");
        DebugHelper.AddEvent("CreateDB");
        // The three CREATE statements run in dependency order, Tournament and Team before
        // TeamInTournament, because the link table's foreign keys name the other two tables.
        try{
            DebugHelper.AddEvent("Create Structure Start");
            database.execSQL(TABLE_TOURNAMENT_CREATE);
            database.execSQL(TABLE_TEAM_CREATE);
            database.execSQL(TABLE_TEAMINTOURNAMENT_CREATE);
            DebugHelper.AddEvent("Create Structure End");
        }
        catch (Exception e){
            // Logs and swallows the error, so onCreate and onUpgrade never see it; the seed step
            // that follows then fails on the missing table and rolls back.
            DebugHelper.AddException(e, "Create DB structure");
        }

        // Seed data block: each INSERT uses double-quoted values, which SQLite reads as string
        // literals here because no column with that name is in scope in a VALUES list.
        try {
            DebugHelper.AddEvent("Create Data Start");
            // Starts a transaction that groups every seed INSERT; under onCreate or onUpgrade it
            // nests inside the transaction Android already holds, and a nested transaction that
            // ends without being marked successful makes the outer one roll back as well.
            database.beginTransaction();
            // Each tournament is inserted before its links, and each team is inserted once, the
            // first time it appears, so no later link refers to a row that does not exist yet.
            database.execSQL("INSERT INTO Tournament ([Group], Name) VALUES(\"WC One-Day\", \"ICC Under-19 World Cup\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Australia U19\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"WC One-Day\", \"ICC Under-19 World Cup\", \"Australia U19\");");
            // A team inserted here may be linked to many tournaments later; inserting the same
            // Team name a second time would break the Name primary key, throw, and roll back the
            // whole seed list outside the upgrade triggers.
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"India U19\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"WC One-Day\", \"ICC Under-19 World Cup\", \"India U19\");");

            database.execSQL("INSERT INTO Tournament ([Group], Name) VALUES(\"WC Twenty20 (W)\", \"ICC Womens World Twenty20\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Australia (W)\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"WC Twenty20 (W)\", \"ICC Womens World Twenty20\", \"Australia (W)\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"England (W)\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"WC Twenty20 (W)\", \"ICC Womens World Twenty20\", \"England (W)\");");

            // This tournament reuses teams inserted for the earlier group; the link key differs
            // from the earlier links only in Group and TournamentName, so ("Intl Twenty20", ...,
            // "Australia (W)") and ("WC Twenty20 (W)", ..., "Australia (W)") are distinct rows.
            database.execSQL("INSERT INTO Tournament ([Group], Name) VALUES(\"Intl Twenty20\", \"Australia Women in England T20 Series\");");
            // No Team insert precedes these two links because "Australia (W)" and "England (W)"
            // were already inserted for the earlier tournament; inserting them again here would
            // throw.
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Intl Twenty20\", \"Australia Women in England T20 Series\", \"Australia (W)\");");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Intl Twenty20\", \"Australia Women in England T20 Series\", \"England (W)\");");

            // Tournaments sharing a group are told apart by Name, so several "Intl Twenty20" rows
            // coexist under the (Group, Name) key.
            database.execSQL("INSERT INTO Tournament ([Group], Name) VALUES(\"Intl Twenty20\", \"Australia in England T20I Series\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"England\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Intl Twenty20\", \"Australia in England T20I Series\", \"England\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Australia\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Intl Twenty20\", \"Australia in England T20I Series\", \"Australia\");");

            database.execSQL("INSERT INTO Tournament ([Group], Name) VALUES(\"Intl Twenty20\", \"Bangladesh Woman in South Africa T20 Series\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Bangladesh (W)\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Intl Twenty20\", \"Bangladesh Woman in South Africa T20 Series\", \"Bangladesh (W)\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"South Africa (W)\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Intl Twenty20\", \"Bangladesh Woman in South Africa T20 Series\", \"South Africa (W)\");");

            database.execSQL("INSERT INTO Tournament ([Group], Name) VALUES(\"Intl Twenty20\", \"Afghanistan & Kenya T20I Series in UAE\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Afghanistan\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Intl Twenty20\", \"Afghanistan & Kenya T20I Series in UAE\", \"Afghanistan\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Kenya\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Intl Twenty20\", \"Afghanistan & Kenya T20I Series in UAE\", \"Kenya\");");

            // Same two teams as the earlier Twenty20 series but under a different group and name,
            // so only links are added, not teams.
            database.execSQL("INSERT INTO Tournament ([Group], Name) VALUES(\"Intl One-Day\", \"Bangladesh Woman in South Africa ODI Series\");");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Intl One-Day\", \"Bangladesh Woman in South Africa ODI Series\", \"Bangladesh (W)\");");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Intl One-Day\", \"Bangladesh Woman in South Africa ODI Series\", \"South Africa (W)\");");

            database.execSQL("INSERT INTO Tournament ([Group], Name) VALUES(\"Intl One-Day\", \"ICC World Cricket League Championship\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"UAE\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Intl One-Day\", \"ICC World Cricket League Championship\", \"UAE\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Namibia\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Intl One-Day\", \"ICC World Cricket League Championship\", \"Namibia\");");
            // Afghanistan and Kenya already exist from the Twenty20 block, so only the links are
            // added here while UAE and Namibia get new Team rows first.
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Intl One-Day\", \"ICC World Cricket League Championship\", \"Afghanistan\");");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Intl One-Day\", \"ICC World Cricket League Championship\", \"Kenya\");");

            database.execSQL("INSERT INTO Tournament ([Group], Name) VALUES(\"Intl 5-Day Test\", \"New Zealand in South Africa Test Series\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"New Zealand\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Intl 5-Day Test\", \"New Zealand in South Africa Test Series\", \"New Zealand\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"South Africa\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Intl 5-Day Test\", \"New Zealand in South Africa Test Series\", \"South Africa\");");

            database.execSQL("INSERT INTO Tournament ([Group], Name) VALUES(\"Intl 5-Day Test\", \"India in South Africa Test Series\");");
            // South Africa comes from the previous tournament block; India's Team row is inserted
            // below, just before its own link.
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Intl 5-Day Test\", \"India in South Africa Test Series\", \"South Africa\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"India\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Intl 5-Day Test\", \"India in South Africa Test Series\", \"India\");");

            database.execSQL("INSERT INTO Tournament ([Group], Name) VALUES(\"Intl 5-Day Test\", \"Sri Lanka in Australia Test Series\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Sri Lanka\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Intl 5-Day Test\", \"Sri Lanka in Australia Test Series\", \"Sri Lanka\");");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Intl 5-Day Test\", \"Sri Lanka in Australia Test Series\", \"Australia\");");

            database.execSQL("INSERT INTO Tournament ([Group], Name) VALUES(\"Intl 5-Day Test\", \"England in Australia Test Series\");");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Intl 5-Day Test\", \"England in Australia Test Series\", \"Australia\");");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Intl 5-Day Test\", \"England in Australia Test Series\", \"England\");");

            database.execSQL("INSERT INTO Tournament ([Group], Name) VALUES(\"Intl 5-Day Test\", \"Pakistan in South Africa Test Series\");");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Intl 5-Day Test\", \"Pakistan in South Africa Test Series\", \"South Africa\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Pakistan\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Intl 5-Day Test\", \"Pakistan in South Africa Test Series\", \"Pakistan\");");

            // Both teams already exist, so this tournament adds one Tournament row and two links
            // and no teams.
            database.execSQL("INSERT INTO Tournament ([Group], Name) VALUES(\"Intl 5-Day Test\", \"Australia tour of India\");");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Intl 5-Day Test\", \"Australia tour of India\", \"Australia\");");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Intl 5-Day Test\", \"Australia tour of India\", \"India\");");

            database.execSQL("INSERT INTO Tournament ([Group], Name) VALUES(\"Intl 5-Day Test\", \"England in New Zealand Test Series\");");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Intl 5-Day Test\", \"England in New Zealand Test Series\", \"England\");");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Intl 5-Day Test\", \"England in New Zealand Test Series\", \"New Zealand\");");

            database.execSQL("INSERT INTO Tournament ([Group], Name) VALUES(\"Intl 5-Day Test\", \"Bangladesh in Sri Lanka Test Series\");");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Intl 5-Day Test\", \"Bangladesh in Sri Lanka Test Series\", \"Sri Lanka\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Bangladesh\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Intl 5-Day Test\", \"Bangladesh in Sri Lanka Test Series\", \"Bangladesh\");");

            database.execSQL("INSERT INTO Tournament ([Group], Name) VALUES(\"Intl 5-Day Test\", \"Zimbabwe in West Indies Test Series\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Zimbabwe\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Intl 5-Day Test\", \"Zimbabwe in West Indies Test Series\", \"Zimbabwe\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"West Indies\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Intl 5-Day Test\", \"Zimbabwe in West Indies Test Series\", \"West Indies\");");

            database.execSQL("INSERT INTO Tournament ([Group], Name) VALUES(\"Intl 5-Day Test\", \"Bangladesh in Zimbabwe Test Series\");");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Intl 5-Day Test\", \"Bangladesh in Zimbabwe Test Series\", \"Zimbabwe\");");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Intl 5-Day Test\", \"Bangladesh in Zimbabwe Test Series\", \"Bangladesh\");");

            database.execSQL("INSERT INTO Tournament ([Group], Name) VALUES(\"Intl 5-Day Test\", \"New Zealand in England Test Series\");");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Intl 5-Day Test\", \"New Zealand in England Test Series\", \"England\");");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Intl 5-Day Test\", \"New Zealand in England Test Series\", \"New Zealand\");");

            // Every tournament from here to the end of the Test block links teams inserted
            // earlier, except where a Team insert appears just before its link.
            database.execSQL("INSERT INTO Tournament ([Group], Name) VALUES(\"Intl 5-Day Test\", \"The Ashes\");");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Intl 5-Day Test\", \"The Ashes\", \"England\");");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Intl 5-Day Test\", \"The Ashes\", \"Australia\");");

            database.execSQL("INSERT INTO Tournament ([Group], Name) VALUES(\"Intl 5-Day Test\", \"Australia Women in England Womens Only Test Match\");");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Intl 5-Day Test\", \"Australia Women in England Womens Only Test Match\", \"Australia (W)\");");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Intl 5-Day Test\", \"Australia Women in England Womens Only Test Match\", \"England (W)\");");

            database.execSQL("INSERT INTO Tournament ([Group], Name) VALUES(\"Intl 5-Day Test\", \"New Zealand in Bangladesh Test Series\");");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Intl 5-Day Test\", \"New Zealand in Bangladesh Test Series\", \"Bangladesh\");");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Intl 5-Day Test\", \"New Zealand in Bangladesh Test Series\", \"New Zealand\");");

            database.execSQL("INSERT INTO Tournament ([Group], Name) VALUES(\"Intl 5-Day Test\", \"South Africa in UAE Test Series\");");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Intl 5-Day Test\", \"South Africa in UAE Test Series\", \"South Africa\");");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Intl 5-Day Test\", \"South Africa in UAE Test Series\", \"Pakistan\");");

            // This group and the following "Asia Cup" group each hold one tournament whose links
            // reuse existing national teams.
            database.execSQL("INSERT INTO Tournament ([Group], Name) VALUES(\"Champ. Trophy\", \"ICC Champions Trophy\");");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Champ. Trophy\", \"ICC Champions Trophy\", \"India\");");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Champ. Trophy\", \"ICC Champions Trophy\", \"England\");");

            database.execSQL("INSERT INTO Tournament ([Group], Name) VALUES(\"Asia Cup\", \"Asia Cup\");");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Asia Cup\", \"Asia Cup\", \"Pakistan\");");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Asia Cup\", \"Asia Cup\", \"Bangladesh\");");

            // Club teams are inserted here for the first time; several are reused later by
            // domestic tournaments, so this block must stay ahead of those links.
            database.execSQL("INSERT INTO Tournament ([Group], Name) VALUES(\"Champions League\", \"Champions League Twenty20\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Trinidad & Tobago\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Champions League\", \"Champions League Twenty20\", \"Trinidad & Tobago\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Brisbane Heat\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Champions League\", \"Champions League Twenty20\", \"Brisbane Heat\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Titans\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Champions League\", \"Champions League Twenty20\", \"Titans\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Chennai Super Kings\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Champions League\", \"Champions League Twenty20\", \"Chennai Super Kings\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Perth Scorchers\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Champions League\", \"Champions League Twenty20\", \"Perth Scorchers\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Lions\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Champions League\", \"Champions League Twenty20\", \"Lions\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Otago\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Champions League\", \"Champions League Twenty20\", \"Otago\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Mumbai Indians\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Champions League\", \"Champions League Twenty20\", \"Mumbai Indians\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Sunrisers Hyderabad\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Champions League\", \"Champions League Twenty20\", \"Sunrisers Hyderabad\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Rajasthan Royals\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Champions League\", \"Champions League Twenty20\", \"Rajasthan Royals\");");
            // "TBC" is stored as an ordinary team row and linked like any other; its name takes
            // part in the Team primary key, so no other team may use it.
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"TBC\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Champions League\", \"Champions League Twenty20\", \"TBC\");");

            database.execSQL("INSERT INTO Tournament ([Group], Name) VALUES(\"Australia\", \"Ryobi One-Day Cup\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"New South Wales\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Australia\", \"Ryobi One-Day Cup\", \"New South Wales\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Tasmania\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Australia\", \"Ryobi One-Day Cup\", \"Tasmania\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Victoria\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Australia\", \"Ryobi One-Day Cup\", \"Victoria\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"South Australia\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Australia\", \"Ryobi One-Day Cup\", \"South Australia\");");

            // Division Two is inserted first and Division One a few lines later; the county teams
            // that follow are interleaved between the two divisions, each link naming whichever
            // division row already exists.
            database.execSQL("INSERT INTO Tournament ([Group], Name) VALUES(\"England\", \"County Championship Division Two\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Lancashire\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"England\", \"County Championship Division Two\", \"Lancashire\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Kent\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"England\", \"County Championship Division Two\", \"Kent\");");
            // Must come before the first link naming "County Championship Division One", which the
            // foreign key on (Group, TournamentName) requires.
            database.execSQL("INSERT INTO Tournament ([Group], Name) VALUES(\"England\", \"County Championship Division One\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Nottinghamshire\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"England\", \"County Championship Division One\", \"Nottinghamshire\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Somerset\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"England\", \"County Championship Division One\", \"Somerset\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Hampshire\", 0, 0);");
            // Hampshire links back to Division Two, which was inserted at the start of this group,
            // showing the links need not be grouped by division.
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"England\", \"County Championship Division Two\", \"Hampshire\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Essex\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"England\", \"County Championship Division Two\", \"Essex\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Warwickshire\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"England\", \"County Championship Division One\", \"Warwickshire\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Derbyshire\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"England\", \"County Championship Division One\", \"Derbyshire\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Worcestershire\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"England\", \"County Championship Division Two\", \"Worcestershire\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Northamptonshire\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"England\", \"County Championship Division Two\", \"Northamptonshire\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Durham\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"England\", \"County Championship Division One\", \"Durham\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Sussex\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"England\", \"County Championship Division One\", \"Sussex\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Gloucestershire\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"England\", \"County Championship Division Two\", \"Gloucestershire\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Glamorgan\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"England\", \"County Championship Division Two\", \"Glamorgan\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Yorkshire\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"England\", \"County Championship Division One\", \"Yorkshire\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Surrey\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"England\", \"County Championship Division One\", \"Surrey\");");

            // The two teams linked here already exist from the Champions League block, so this
            // tournament adds no Team rows.
            database.execSQL("INSERT INTO Tournament ([Group], Name) VALUES(\"India\", \"Indian Premier League\");");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"India\", \"Indian Premier League\", \"Mumbai Indians\");");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"India\", \"Indian Premier League\", \"Chennai Super Kings\");");

            database.execSQL("INSERT INTO Tournament ([Group], Name) VALUES(\"New Zealand\", \"HRV Cup\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Central Districts\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"New Zealand\", \"HRV Cup\", \"Central Districts\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Canterbury\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"New Zealand\", \"HRV Cup\", \"Canterbury\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Wellington\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"New Zealand\", \"HRV Cup\", \"Wellington\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Northern Districts\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"New Zealand\", \"HRV Cup\", \"Northern Districts\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Auckland\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"New Zealand\", \"HRV Cup\", \"Auckland\");");
            // Otago was inserted for the Champions League block, so only its link is added here.
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"New Zealand\", \"HRV Cup\", \"Otago\");");

            database.execSQL("INSERT INTO Tournament ([Group], Name) VALUES(\"New Zealand\", \"Plunket Shield\");");
            // All six teams already exist from the HRV Cup block above, so this tournament adds
            // only links.
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"New Zealand\", \"Plunket Shield\", \"Central Districts\");");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"New Zealand\", \"Plunket Shield\", \"Canterbury\");");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"New Zealand\", \"Plunket Shield\", \"Wellington\");");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"New Zealand\", \"Plunket Shield\", \"Otago\");");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"New Zealand\", \"Plunket Shield\", \"Auckland\");");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"New Zealand\", \"Plunket Shield\", \"Northern Districts\");");

            database.execSQL("INSERT INTO Tournament ([Group], Name) VALUES(\"Pakistan\", \"Quaid-e-Azam Trophy\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Faisalabad\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Pakistan\", \"Quaid-e-Azam Trophy\", \"Faisalabad\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Bahawalpur\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"Pakistan\", \"Quaid-e-Azam Trophy\", \"Bahawalpur\");");

            database.execSQL("INSERT INTO Tournament ([Group], Name) VALUES(\"South Africa\", \"Ram Slam T20 Challenge\");");
            // Titans and Lions already exist from the Champions League block; the other four teams
            // are inserted here before their links.
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"South Africa\", \"Ram Slam T20 Challenge\", \"Titans\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Dolphins\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"South Africa\", \"Ram Slam T20 Challenge\", \"Dolphins\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Cape Cobras\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"South Africa\", \"Ram Slam T20 Challenge\", \"Cape Cobras\");");
            // Lions needs no Team insert because it was added with the Champions League teams.
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"South Africa\", \"Ram Slam T20 Challenge\", \"Lions\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Knights\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"South Africa\", \"Ram Slam T20 Challenge\", \"Knights\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Warriors\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"South Africa\", \"Ram Slam T20 Challenge\", \"Warriors\");");

            database.execSQL("INSERT INTO Tournament ([Group], Name) VALUES(\"South Africa\", \"Momentum One Day Cup\");");
            // Every team here was inserted for the Ram Slam block, so this tournament adds only
            // its six links.
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"South Africa\", \"Momentum One Day Cup\", \"Titans\");");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"South Africa\", \"Momentum One Day Cup\", \"Cape Cobras\");");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"South Africa\", \"Momentum One Day Cup\", \"Knights\");");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"South Africa\", \"Momentum One Day Cup\", \"Warriors\");");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"South Africa\", \"Momentum One Day Cup\", \"Lions\");");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"South Africa\", \"Momentum One Day Cup\", \"Dolphins\");");

            // Trinidad & Tobago is reused from the Champions League block; Barbados is the only
            // new team in this last group.
            database.execSQL("INSERT INTO Tournament ([Group], Name) VALUES(\"West Indies\", \"Regional Four Day Competition\");");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"West Indies\", \"Regional Four Day Competition\", \"Trinidad & Tobago\");");
            database.execSQL("INSERT INTO Team ([Name], [Selected], [Type]) VALUES(\"Barbados\", 0, 0);");
            database.execSQL("INSERT INTO TeamInTournament ([Group], TournamentName, TeamName) VALUES(\"West Indies\", \"Regional Four Day Competition\", \"Barbados\");");

            // Reached only if every INSERT above ran without throwing; without this call
            // endTransaction below discards all seed rows.
            database.setTransactionSuccessful();
            // Sent only after the seed list was marked successful, so a missing "End" after a
            // "Start" signals that creation failed partway.
            GoogleAnalyticsHelper.TrackStatisticNewInstallEvent(ResourceHelper.getAppContext(), "End");
        } catch (Exception e){
            // Any failed INSERT lands here: the error is logged and swallowed, the transaction is
            // left unmarked, and the finally block rolls back every seed row.
            DebugHelper.AddException(e, "Create DB teams and tournaments");
        } finally {
            if (database != null) {
                // Commits the seed rows if setTransactionSuccessful was reached and rolls them
                // back otherwise; it must run on every path, or the transaction opened above would
                // stay open on this connection.
                database.endTransaction();
            }
            // Logged on success and failure alike, so the debug log always shows where the data
            // step ended even when the "End" analytics event was skipped.
            DebugHelper.AddEvent("Create Data End");
        }
    }
}
