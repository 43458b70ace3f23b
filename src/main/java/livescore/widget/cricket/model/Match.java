/*
 * Holds one match as strings and simple values: the two team names, their scores, points and
 * TeamStatus, a status text, a note, Progress, timing values, order values and a list of Event
 * entries. Three keys of growing detail are built from these fields. getKey uses only the team
 * pair. getDataKey joins the displayed fields. getViewDataKey adds the transient view id. toString
 * and toStringEvents render the data as plain text.
 */
package livescore.widget.cricket.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class Match implements Serializable
{
    ////////////////
    // nested types:
    
    public enum Progress
    {
        NotStarted,
        Started,
        Finished,
        Paused
    }
    
    public enum TeamStatus
    {
    	None,
    	Bat,
    	Ball
    }
    
    ///////////
    // fields:
    
    private static final long serialVersionUID = 5220439236164315200L;
	
    /**
     * Being transient, this is not serialised and reads back as 0 after deserialisation. Until
     * setViewId is called again, getViewDataKey ends in "|0".
     */
    private transient int mIntViewId;
    private String mStrHomeTeam, mStrAwayTeam;	
	private String mStrHomeScore, mStrAwayScore;
	private String mStrHomePoints, mStrAwayPoints;
	private Date mDatFinishTime;
	private String mStrStatus;
	private int mIntOrdernum;
	private Date mDatStartTimeOrdernum;
	/**
	 * Starts as an empty list, so toStringEvents on a new Match returns "". setEvents swaps in
	 * whatever list object it is given.
	 */
	private List<Event> mLstEvents = new ArrayList<Event>();
	private int mIntMinutesToKickOff;
	private Progress mEnuProgress;
	private TeamStatus mEnuHomeTeamStatus;
	private TeamStatus mEnuAwayTeamStatus;
	private String mStrNote;
	
	///////////////////////
    // accessor methods:
	
	public String getKey()
	{
		// Depends only on the two team names, so score or status changes keep the same key. For
		// example, home "A" and away "B" give "A|B".
		return  mStrHomeTeam + "|" + mStrAwayTeam;
	}
	
	public String getDataKey()
	{
		// Kick-off minutes, progress, the finish time, the order fields and the events are left
		// out. Changes to those leave this string unchanged, while a change to any listed field
		// alters it.
		return mStrStatus + "|"+ mStrHomeTeam  + "|" + mStrHomeScore  + "|" + mStrAwayScore 
				+ "|" + mStrAwayTeam + "|" + mStrHomePoints + "|" + mStrAwayPoints + "|" 
				+ mEnuHomeTeamStatus + "|" + mEnuAwayTeamStatus + "|" + mStrNote;
	}
	
	public String getViewDataKey()
	{
		// Differs from getDataKey only by the trailing view id, so the same data shown in two
		// views gives two different keys.
		return getDataKey() + "|" + mIntViewId;
	}
	
	public String getScore()
	{
		// For example, home "120/3" and away "98/5" give "120/3 - 98/5". An unset score shows as
		// "null".
		return mStrHomeScore + " - " + mStrAwayScore;
	}
	
	public String getStatus()
	{
		return mStrStatus;
	}
	
	public void setStatus(String strState)
	{
		mStrStatus = strState;
	}

	public String getHomeTeam()
	{
		return mStrHomeTeam;
	}
	
	public void setHomeTeam(String strHomeTeam)
	{
		mStrHomeTeam = strHomeTeam;
	}
	
	public String getAwayTeam()
	{
		return mStrAwayTeam;
	}
	
	public void setAwayTeam(String strAwayTeam)
	{
		mStrAwayTeam = strAwayTeam;
	}
	
	public String getHomeScore()
	{
		return mStrHomeScore;
	}
	
	public void setHomeScore(String strHomeScore)
	{
		mStrHomeScore = strHomeScore;
	}

	public String getAwayScore()
	{
		return mStrAwayScore;
	}
	
	public void setAwayScore(String strAwayScore)
	{
		mStrAwayScore = strAwayScore;
	}
	
	public String getHomePoints()
	{
		return mStrHomePoints;
	}
	
	public void setHomePoints(String strPoints)
	{
		this.mStrHomePoints = strPoints;
	}

	public String getAwayPoints() {
		return mStrAwayPoints;
	}

	public void setAwayPoints(String strAwayPoints) {
		this.mStrAwayPoints = strAwayPoints;
	}

	public TeamStatus getHomeTeamStatus() {
		return mEnuHomeTeamStatus;
	}

	public void setHomeTeamStatus(TeamStatus enuHomeTeamStatus) {
		this.mEnuHomeTeamStatus = enuHomeTeamStatus;
	}

	public TeamStatus getAwayTeamStatus() {
		return mEnuAwayTeamStatus;
	}

	public void setAwayTeamStatus(TeamStatus enuAwayTeamStatus) {
		this.mEnuAwayTeamStatus = enuAwayTeamStatus;
	}

	public String getNote() {
		return mStrNote;
	}

	public void setNote(String strNote) {
		this.mStrNote = strNote;
	}

	public int getMinutesToKickOff()
	{
		return mIntMinutesToKickOff;
	}
	
	public void setMinutesToKickOff(int intMinutesToKickOff)
	{
		mIntMinutesToKickOff = intMinutesToKickOff;
	}
	
	public Progress getProgress()
	{
		return mEnuProgress;
	}
	
	public void setProgress(Progress enuProgress)
	{
		mEnuProgress = enuProgress;
	}
	
	public Date getFinishTime()
	{
		return mDatFinishTime;
	}
	
	public void setFinishTime(Date pDatFinishTime)
	{
		mDatFinishTime = pDatFinishTime;
	}
	
	/**
	 * Returns the stored list itself rather than a copy, so a caller's edits change this match's
	 * events.
	 */
	public List<Event> getEvents() {
		return mLstEvents;
	}

	public void setEvents(List<Event> lstEvents) {
		this.mLstEvents = lstEvents;
	}
	
	public int getViewId()
	{
	    return mIntViewId;
	}
    
	public void setOrdernum(int intOrdernum)
	{
	   mIntOrdernum = intOrdernum;
	}
	
	public int getOrdernum()
	{
	   return mIntOrdernum;
	}
	
	public void setStartTimeOrdernum(Date datStartTimeOrdernum)
	{
		mDatStartTimeOrdernum = datStartTimeOrdernum;
	}
	
	public Date getStartTimeOrdernum()
	{
		return mDatStartTimeOrdernum;
	}
	
	public void setViewId(int pIntViewId)
    {
        mIntViewId = pIntViewId;
    }
	
	///////////////
	// other methods:
	
	public String toStringEvents()
	{
		String strReturn = "";
		
		Iterator<Event> iter = mLstEvents.iterator();
		
		Event event;
		
		while (iter.hasNext()) 
		{
			event = iter.next();
			// Each event becomes its time, two spaces and its score, followed by a newline. For
			// example, "12:05" and "45/2" give "12:05  45/2\n".
			strReturn = strReturn 
			    	+ event.getTime() + "  " + event.getScore();
			strReturn = strReturn + "\n";
		}
		
		return strReturn;
	}
	
	@Override
	public String toString()
	{
		// Progress must be set before this is called, because toString is invoked on it directly.
		// If it is null, this throws a NullPointerException.
		return getDataKey() + "|" + mIntMinutesToKickOff + "|" + mEnuProgress.toString();
	}
}
