/*
 * Imports the group list and tournament pages and syncs tournaments, teams and team-in-tournament
 * links in the database. EstimateProgress must run first: it fills the parallel lists of group
 * URLs and names that Start walks. Start compiles the tournament pattern, loads existing rows into
 * the hash maps, reads each group page and inserts only rows missing from the maps, then deletes
 * links not seen again. ImportTeams parses given HTML the same way but never deletes. Stop sets a
 * flag that these steps check before and between their work.
 */
package livescore.widget.cricket.dataimport;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import livescore.widget.cricket.helper.DBHelper;
import livescore.widget.cricket.helper.DebugHelper;
import livescore.widget.cricket.helper.NetworkHelper;
import livescore.widget.cricket.helper.URLReaderHelper;

/**
 * This class imports the list of tournaments belonging to groups and compares it against the current DB, so it only adds records which are new
 */
public class TeamImport {

    /**
     * Key is group + "|" + tournament name; tournaments already in the map are not inserted again.
     */
    private final HashMap<String, Boolean> tournamentHashtable = new HashMap<>();
    /**
     * Maps a tournament name to its group, keeping the first group read from the database when a
     * name occurs in several groups.
     */
    private final HashMap<String, String> tournamentNameHashtable = new HashMap<>();
    /**
     * Team names already in the database or inserted during this run.
     */
    private final HashMap<String, Boolean> teamHashtable = new HashMap<>();
    /**
     * false means loaded from the DB and not yet seen in this import, true means found again or
     * its group's page was not read; entries still false are deleted at the end of Start.
     */
    private final HashMap<String, Boolean> teamintournamentHashtable = new HashMap<>();
    /**
     * Parallel to tournamentgroupnames: index i of each list describes the same group, which
     * ReadTournaments relies on.
     */
    private ArrayList<String> tournamentgroupurls = new ArrayList<>();
    private ArrayList<String> tournamentgroupnames = new ArrayList<>();
    private Pattern patternTournaments;
    private Pattern patternTournament;
    /**
     * Pages handled so far; with getTotalProgress it reports, for example, 3 of 10 groups done.
     */
    private int progress;
    private boolean stop = false;

    private static final String groupPatternUS = "(?i)<a href=\"(.+?)\" class=\"cat\">(.+?)</a>";
    private static final String groupStart = "<ul class=\"buttons btn-light\">";
    /**
     * ReadTournament uses group 3 as the tournament name and groups 6 and 8 as the two team cells.
     */
    private static final String tournamentPatternUS = "(?i)<strong>(.*?)<a href=\"(.*?)\">(.*?)</a> </strong> - (.*?)</div>(.*?)<div class=\"col-4 tright b\">(.*?)</div>(.*?)<div class=\"col-7 tright b\">(.*?)</div>(.*?)more info";

    private static final String groupRegexUS = "(?:title=\"(.*?)\")";
    /**
     * Normalises spacing so that, for example, "  class=\"cat\"" becomes " class=\"cat\"" and
     * groupPatternUS matches one form.
     */
    private static final String groupRegex2US = "(  class=\"cat\"| class=\"cat\" )";
    private static final String groupReplace2US = " class=\"cat\"";

    public int getTotalProgress() {
        // Zero until EstimateProgress has collected group URLs.
        return this.tournamentgroupurls == null ? 0 : this.tournamentgroupurls.size();
    }

    public int getProgress() {
        return this.progress;
    }

    private static final String keySeparator = "|";
    /**
     * Strips tags from a team cell, so "<b>India</b>" becomes "India".
     */
    private static final String mTeamRegex = "(?:<(.*?)>)";
    /**
     * Group used by ImportTeams for a tournament name not already known in
     * tournamentNameHashtable.
     */
    private static final String mMiscTournamentName = "Misc. tournaments, leagues and cups";

    /**
     * Returns the trimmed HTML, "" when offline or stopped mid-match, or the exception text on
     * failure. Each call appends to the lists, so calling it twice duplicates every group.
     */
    public String EstimateProgress() {
        String strHTML = "";
        try {
            DebugHelper.AddEvent("IsOnline " + NetworkHelper.IsOnline());

            if (NetworkHelper.IsOnline()) {
                strHTML = URLReaderHelper.ReadScoreURL("Import", "List");

                strHTML = strHTML.replaceAll(groupRegexUS, "");
                strHTML = strHTML.replaceAll(groupRegex2US, groupReplace2US);
                this.patternTournaments = Pattern.compile(groupPatternUS);

                // Scanning from the button list on skips links before it; without the marker the
                // whole page is scanned.
                int iPos = strHTML.indexOf(groupStart);
                if (iPos > -1) {
                    strHTML = strHTML.substring(iPos);
                }

                Matcher matcherTournaments = this.patternTournaments.matcher(strHTML);
                while (matcherTournaments.find()) {
                    if (this.stop)
                        return "";
                    this.tournamentgroupurls.add(matcherTournaments.group(1));
                    this.tournamentgroupnames.add(matcherTournaments.group(2));
                }

            }
        } catch (Exception e) {
            DebugHelper.AddException(e, "TeamImport EstimateProgress");
            strHTML = e.toString();
        }

        return strHTML;
    }

    /**
     * Always returns true; once stop is set the remaining steps are skipped, so no deletion
     * happens after a partial read.
     */
    public boolean Start() {
        this.InitPatterns();

        if (!this.stop)
            this.FillHashtables();

        if (!this.stop)
            this.ReadTournaments();

        if (!this.stop)
            this.DeleteNotFoundTeamInTournament();

        return true;
    }

    /**
     * Passes true so tournaments keep a group they already have.
     */
    public boolean ImportTeams(String html) {
        this.InitPatterns();
        this.FillHashtables();
        this.ReadTournament(html, mMiscTournamentName, true);
        return true;
    }

    public void Stop() {
        stop = true;
    }

    /**
     * Get the result of all found tournaments
     */
    private void ReadTournaments() {
        int intCount = 0;
        // intCount tracks the position in tournamentgroupnames that matches strCurrent.
        for (String strCurrent : this.tournamentgroupurls) {
            if (this.stop)
                return;
            String strHTML = "";
            if (NetworkHelper.IsOnline()) {
                strHTML = URLReaderHelper.ReadURL(strCurrent, "Import", "Tournament");
                ReadTournament(strHTML, tournamentgroupnames.get(intCount), false);
            }
            // A page not read, offline or on a failed read, marks its group's links seen, so
            // they are not deleted as stale.
            if (strHTML.isEmpty()) {
                String strGroupKey = tournamentgroupnames.get(intCount) + keySeparator;
                for (Map.Entry<String, Boolean> cur : this.teamintournamentHashtable.entrySet())
                    if (cur.getKey().startsWith(strGroupKey))
                        cur.setValue(true);
            }

            // Counted even when the page could not be read, so progress still reaches the total.
            this.progress++;
            intCount++;
        }
    }

    private void ReadTournament(String strHTML, String strGroup, boolean booFindByName) {
        String strCurrent;
        String strName;

        Matcher matcher = this.patternTournament.matcher(strHTML);
        // All inserts for one page share a transaction; endTransaction marks it successful, so
        // rows inserted before a stop are still committed.
        DBHelper.getDB().beginTransaction();

        while (matcher.find()) {
            if (this.stop)
                break;

            strCurrent = strGroup;
            // Trimmed so the key matches names loaded from the database.
            strName = matcher.group(3).trim();

            // when booFindByName = true, use the group the tournament already belongs to, if it is known
            if (booFindByName && tournamentNameHashtable.containsKey(strName))
                strCurrent = tournamentNameHashtable.get(strName);

            if (!tournamentHashtable.containsKey(strCurrent + keySeparator + strName)) {
                DBHelper.getDB().insertTournament(strCurrent, strName);
                tournamentHashtable.put(strCurrent + keySeparator + strName, true);
            }

            // Both sides of a match are stored under the tournament's resolved group.
            this.ReadTeams(matcher.group(6), strCurrent, strName);
            this.ReadTeams(matcher.group(8), strCurrent, strName);
        }

        DBHelper.getDB().endTransaction();
    }

    /**
     * Insert a team and its link to the tournament if they are new
     *
     * @param stringTeam string from the html with team info
     */
    private void ReadTeams(String stringTeam, String strGroup, String strName) {
        // The cleaned name is the key for teamHashtable and the third part of the link key.
        stringTeam = stringTeam.replaceAll(mTeamRegex, "").trim();
        if (!teamHashtable.containsKey(stringTeam)) {
            DBHelper.getDB().insertTeam(stringTeam, false, 0);
            teamHashtable.put(stringTeam, true);
        }

        // Inserted only if unknown; the put below sets true either way, marking an existing link
        // as seen so it survives deletion.
        if (!teamintournamentHashtable.containsKey(strGroup + keySeparator + strName + keySeparator + stringTeam))
            DBHelper.getDB().insertTeamInTournament(strGroup, strName, stringTeam);

        this.teamintournamentHashtable.put(strGroup + keySeparator + strName + keySeparator + stringTeam, true);
    }

    /**
     * Get all current records to put them in in memory Hashtables, because it is much faster to search against it
     */
    private void FillHashtables() {
        Cursor cur;

        cur = DBHelper.getDB().getAllTournaments();
        while (cur.moveToNext()) {
            this.tournamentHashtable.put(cur.getString(0) + keySeparator + cur.getString(1), true);
            // The first group read for a name is kept; later groups with the same name do not
            // overwrite it.
            if (!this.tournamentNameHashtable.containsKey(cur.getString(1)))
                this.tournamentNameHashtable.put(cur.getString(1), cur.getString(0));
        }
        cur.close();

        cur = DBHelper.getDB().getAllTeams();
        while (cur.moveToNext()) {
            this.teamHashtable.put(cur.getString(0), true);
        }
        cur.close();

        cur = DBHelper.getDB().getAllTeamInTournaments();
        while (cur.moveToNext()) {
            // Starts as false; ReadTeams or an unread page sets it true, and what remains false is
            // deleted.
            this.teamintournamentHashtable.put(cur.getString(0) + keySeparator + cur.getString(1) + keySeparator + cur.getString(2), false);
        }
        cur.close();
    }

    /**
     * Delete all team-in-tournament records which weren't found again
     */
    private void DeleteNotFoundTeamInTournament() {
        Set<Map.Entry<String, Boolean>> setHashTeamInTournament = teamintournamentHashtable.entrySet();
        Iterator<Map.Entry<String, Boolean>> iteratorHashTeamInTournament = setHashTeamInTournament.iterator();
        while (iteratorHashTeamInTournament.hasNext()) {
            Map.Entry<String, Boolean> cur = iteratorHashTeamInTournament.next();
            if (!cur.getValue()) {
                String strKey = cur.getKey();
                // split takes a regex, so "|" is escaped; unescaped it would split between every
                // character.
                String[] arrKey = strKey.split("\\" + keySeparator);
                // A name containing "|" gives more than three parts, and such a key is skipped
                // rather than deleted.
                if (arrKey.length == 3) // key consists of group, tournament and team
                    DBHelper.getDB().deleteTeamInTournament(arrKey[0], arrKey[1], arrKey[2]);
            }
        }
    }

    private void InitPatterns() {
        // Compiled on each run before any page is parsed, because ReadTournament needs
        // patternTournament to exist.
        this.patternTournament = Pattern.compile(tournamentPatternUS);
    }

}
