/*
 * Holds one serialisable entry made of a time string and a score string. It also holds a view id.
 * The view id is transient, so it is not serialised and comes back as 0 after deserialisation.
 * getViewDataKey joins all three values into one string.
 */
package livescore.widget.cricket.model;

import java.io.Serializable;

public class Event implements Serializable
{   
    ///////////
    // fields:
    
    private static final long serialVersionUID = -4364499034155899061L;
    
    private String mStrTime;
    private String mStrScore;
    
    private transient int mIntViewId;
    
    ///////////////////////
    // accessor methods:
    
    public String getViewDataKey()
    {
        // A null field appears as the text "null". For example, time "12:05", score "45/2" and
        // view id 7 give "12:05|45/2|7".
        return mStrTime + "|" + mStrScore + "|" + mIntViewId;
    }
    
    public String getTime()
    {
        return mStrTime;
    }
    
    public void setTime(String pStrTime)
    {
        mStrTime = pStrTime;
    }
    
    public String getScore()
    {
        return mStrScore;
    }
    
    public void setScore(String pStrScore)
    {
        mStrScore = pStrScore;
    }
    
    public int getViewId()
    {
        return mIntViewId;
    }
    
    public void setViewId(int pIntViewId)
    {
        mIntViewId = pIntViewId;
    }

}
