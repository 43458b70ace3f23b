package livescore.widget.cricket.comparator;

import java.util.Comparator;

import livescore.widget.cricket.model.Match;

/**
 * comparator to sort Matches by ordernum
 */
public class OrdernumComparator  implements Comparator<Match>
{
    /**
     * sort the Matches by ordernum
     * @param o1 match one
     * @param o2 match two
     * @return compare result
     */
    public int compare(final Match o1, final Match o2)
    {
        // Ascending by ordernum: a negative result puts o1 first, zero means equal.
        return o1.getOrdernum() - o2.getOrdernum();
    }
}
