package livescore.widget.cricket.comparator;

import java.util.Comparator;

import livescore.widget.cricket.model.Match;

public class StartTimeOrdernumComparator implements Comparator<Match>
{

    /**
     * sort the Matches by starttime, if equal sort by ordernum
     * @param o1 match one
     * @param o2 match two
     * @return compare result
     */
    @Override
    public int compare(Match o1, Match o2)
    {
        // Ordering comes solely from the natural order of getStartTimeOrdernum(), so any tie-break
        // must be built into that value.
        return o1.getStartTimeOrdernum().compareTo(o2.getStartTimeOrdernum());
    }
}
