/*
 * Runs a background Android service that periodically downloads a cricket scores page, strips its
 * markup, extracts match rows with regular expressions and merges matches involving the user's
 * selected teams into the shared list held by MatchHelper. A single import thread loops: after
 * each sleep of up to a minute it checks whether the current update interval has passed since the
 * last successful import and, if so, calls ImportScores, which also works out the next interval
 * from live matches and kick-off times. Static fields hold the running instance and the timestamps
 * that other code reads through getters, while two change flags are cleared as they are read.
 * Refresh and ForceRefresh wake or restart the thread, and removed matches are remembered so later
 * imports skip them.
 */
package livescore.widget.cricket.dataimport;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import livescore.widget.cricket.comparator.OrdernumComparator;
import livescore.widget.cricket.comparator.StartTimeOrdernumComparator;
import livescore.widget.cricket.helper.DBHelper;
import livescore.widget.cricket.helper.DebugHelper;
import livescore.widget.cricket.helper.MatchHelper;
import livescore.widget.cricket.helper.NetworkHelper;
import livescore.widget.cricket.helper.ResourceHelper;
import livescore.widget.cricket.helper.URLReaderHelper;
import livescore.widget.cricket.helper.WidgetHelper;
import livescore.widget.cricket.model.Match;
import livescore.widget.cricket.model.Match.Progress;
import livescore.widget.cricket.model.Match.TeamStatus;

/**
 * Can be started and bound; onBind and onStart both lead to StartImportThread, which replaces any
 * earlier import thread.
 */
public class ScoreService extends Service 
{
	private final IBinder mBinder = new ScoreBinder();
	/**
	 * Set in onCreate and onStart and cleared by resetScoreService. getScoreService only asks
	 * Android to start the service when this is null, and startService is asynchronous, so that
	 * same call still returns null.
	 */
	private static ScoreService mService;

	/**
	 * Pause between loop passes; an interrupt from Refresh or StartImportThread ends it early.
	 */
	private static final int mSleepMilliSecondsValue = 60000;
	private static final int mResetThreadSleepMilliSecondsValue = 100;
	private static final int mMinutesAnHour = 60;
	/**
	 * Interval used when no selected match is live or due to start sooner.
	 */
	private static final int mDefaultUpdateMinutes = 30;
	/**
	 * Teams are re-imported at most once per 1440 minutes, one day.
	 */
	private static final int mNewTeamsUpdateMinutes = 1440;
	/**
	 * Hour offset: finished matches are dropped 15 hours after their finish time.
	 */
	private static final int mRemoveFinishedMatchAfter = -15;
	/**
	 * Grace added to the interval before the loop counts as stalled in RunTimeExceeded.
	 */
	private static final int mRunTimeExceededMinutes = 2;
	private static final int mMinutesDay = 1440;
	
	/**
	 * Removes line breaks, tabs, a class fragment and non-breaking spaces so each match row
	 * becomes one line the row pattern can match.
	 */
	private static final String mMatchLineShiftRegex = "\n|\t|\r| hover-action scorelink|&nbsp;";
	/**
	 * Any of these live-indicator images becomes the marker "  '", whose apostrophe ImportScores
	 * later reads as a started match.
	 */
	private static final String mMatchUnderwayRegex = "(?:<img src=\"/assets/images/flash.gif\" alt=\"live\"/>|<img src=\"http://cdn1.livescore.com/web/img/flash.gif\" alt=\"live\"/>|<img src=\"http://cdn2.livescore.com/web/img/flash.gif\" alt=\"live\"/>|<img src=\"http://cdn3.livescore.com/web/img/flash.gif\" alt=\"live\"/>|<img src=\"http://cdn1.cdnlive.eu/web/img/flash.gif\" alt=\"live\"/>|<img src=\"http://cdn2.cdnlive.eu/web/img/flash.gif\" alt=\"live\"/>|<img src=\"http://cdn3.cdnlive.eu/web/img/flash.gif\" alt=\"live\"/>)";
	private static final String mMatchUnderwayReplace = "  '";
	private static final String mMatchSpaceRegex = "> <";
	private static final String mMatchSpaceReplace = "><";
	/**
	 * Removes images, anchors, stray "amp;" and data-href attributes, leaving the div structure
	 * that Score_PATTERN expects.
	 */
	private static final String mMatchMiscRegex = "(?:<img(.*?)>[\\s+|<]|</a>|<a(.*?)>)|amp;|data-href=\"(.*?)\"";
	private static final String mMatchRegex = "(?:<(.*?)>)";
	private static final String mPointsRegex = "(\\( | \\))";
	/**
	 * The first alternative is a date row whose hours and minutes land in groups 2 and 3. The
	 * second is a match row that fills groups 4 to 13: status, then name, status icon class, score
	 * and points for the home team, then the same four for the away team, then a note. Whichever
	 * alternative does not match leaves its groups null.
	 */
	private static final String Score_PATTERN = "(?i)(XXX(.*?):(.*?)XXX|<div class=\"row-gray comment\"><div class=\"col-3\">(.*?)</div><div class=\"col-4 tright b\">(.*?)</div><div class=\"col-5\"><div class=\"clear\"><div class=\"col-2\"><i class=\"(.*?)\"></i></div><div class=\"col-4 tright b\">(.*?)</div><div class=\"col-5 col-offset-1\">(.*?)</div></div></div></div><div class=\"row-gray comment\"><div class=\"col-7 tright b\">(.*?)</div><div class=\"col-5\"><div class=\"clear\"><div class=\"col-2\"><i class=\"(.*?)\"></i></div><div class=\"col-4 tright b\">(.*?)</div><div class=\"col-5 col-offset-1\">(.*?)</div></div></div></div><div class=\"row-gray even comment\"><div class=\"col-9\">(.*?)</div><div class=\"col-3 tright\">more info...</div></div>)";
	/**
	 * Groups 1 and 2 give the hours and minutes of the page's header time, which is the starting
	 * local time for kick-off arithmetic.
	 */
	private static final String Date_PATTERN = "(?i)<div class=\"date\">(.*?):(.*?) \\((.*?)</div>";
	/**
	 * Compiled lazily by InitPatterns and shared by every instance.
	 */
	private static Pattern mPatternScore = null;
	private static Pattern mPatternDate = null;

	private static String mCreated;
	private static String mLastUpdated;
	private static String mLastUpdatedStart;
	/**
	 * Set only after a successful import; UpdateTimeExceeded measures the interval from it.
	 */
	private static Date mLastUpdatedDate;
	/**
	 * Stamped on every loop pass; RunTimeExceeded uses it to detect a loop that has stopped
	 * running.
	 */
	private static Date mLastThreadRunDate;

	private static final String mTeamStatusBall = "ball";
	private static final String mTeamStatusBat = "bat";

	/**
	 * Minutes between imports. It starts at 0 and ForceRefresh sets it to 0, so the next loop
	 * check finds an import due.
	 */
	private int mUpdateMinutes;
	private Thread mImportThread;
	/**
	 * Loop flag, cleared by onUnbind, onDestroy and StartImportThread and set by each new import
	 * thread.
	 */
	private boolean mRun;

	private boolean mHasMadeInternetConnection;
	private boolean mIsDataChanged;
	private boolean mHasMatchListChanged;
	
	@Override
	public IBinder onBind(Intent intent) 
	{
		DebugHelper.AddEvent("Service onBind");
		onInit();
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) 
	{
		DebugHelper.AddEvent("Service onUnbind");
		// Lets the loop exit after its current sleep; returning false means Android will not call
		// onRebind for later binds.
		mRun = false;
		return false;
	}

	@Override
	public void onCreate() 
	{
		mService = this;
		DebugHelper.AddEvent("Service onCreate");
	}

	@Override 
	public void onStart(Intent intent, int startId)
	{
		mService = this;
		DebugHelper.AddEvent("Service onStart");
		onInit();
	}

	@Override
	public void onDestroy()
	{ 
		// Clearing the flag before the interrupt means the woken loop sees it and stops.
		mRun = false;

		if(mImportThread != null)
		{ 
			try
			{
				mImportThread.interrupt();
			}
			catch(Exception ex)
			{
				DebugHelper.AddException(ex, "D");
			} 
		}

		// Matches are persisted even while the thread is still finishing an import.
		MatchHelper.SaveMatches();
		
		DebugHelper.AddEvent("Service onDestroy");
	}

	private void onInit()
	{
		mCreated = "Created = " + ResourceHelper.CurrentTime();
		DebugHelper.AddEvent("Service Created");
		StartImportThread();
	}

	private void InitPatterns()
	{
		// Both patterns are compiled together, so checking one is enough.
		if(mPatternScore == null)
		{
			mPatternScore = Pattern.compile(Score_PATTERN);
			mPatternDate = Pattern.compile(Date_PATTERN);
		}
	}

	public static ScoreService getScoreService()
	{
		RestartServiceIfNull();
		return mService;
	}

	public static void resetScoreService()
	{
		mService.stopSelf();		
		mService = null;
	}
	
	public int getUpdateMinutes() 
	{ 		
		return mUpdateMinutes;
	}

	public String getCreated()
	{
		return mCreated;
	}

	public String getLastUpdated()
	{
		return mLastUpdated;
	}

	public String getLastUpdatedStart()
	{
		return mLastUpdatedStart;
	}

	public Date getLastUpdatedDate()
	{
		return mLastUpdatedDate;
	}

	public Date getLastThreadRunDate()
	{
		return mLastThreadRunDate;
	}

	public boolean getRun() 
	{
		return mRun;
	}
	
	public boolean getHasMadeInternetConnection()
	{
		return mHasMadeInternetConnection;
	}

	public boolean getImportThreadIsRunning()
	{		
		return mImportThread.isAlive();
	}
	
	/**
	 * Read-and-clear: true once after a change, then false until the next change sets it again.
	 */
	public boolean getIsDataChanged()
	{		
		boolean isDataChanged = false;
		
		if(mIsDataChanged)
		{
			isDataChanged = true;
			mIsDataChanged = false;
		}
		
		return isDataChanged;
	}

	public boolean getHasMatchListChanged()
	{		
		boolean hasMatchListChanged = false;
		
		if(mHasMatchListChanged)
		{
			hasMatchListChanged = true;
			mHasMatchListChanged = false;
		}
		
		return hasMatchListChanged;
	}

	public void Refresh()
	{ 
		if(UpdateTimeExceeded())
		{
			Refresh(false);
		}
	}

	public void ForceRefresh()
	{
		Refresh(true);
	}
	
	public void ForceSortMatches()
	{
		SortMatches();
	}

	private static void CreateService()
	{
		Intent in = new Intent(ResourceHelper.getAppContext(), ScoreService.class);
		ResourceHelper.getAppContext().startService(in);
		DebugHelper.AddEvent("Service CreateService");
	}

	public static void RestartServiceIfNull()
	{
		if(mService == null)
			CreateService();  
	}

	/**
	 * Starts a thread if none is alive. The interrupt cuts the loop's sleep short so it re-checks
	 * at once; with a forced refresh the zero interval makes that check start an import. If the
	 * loop has not run for the interval plus two minutes, it waits 100 ms and starts a new thread
	 * if the loop is still stale.
	 */
	private void Refresh(boolean booForceRefresh)
	{
		if(mImportThread == null || !mImportThread.isAlive())
		{  
			StartImportThread();
			DebugHelper.AddEvent("Refresh 1");
		}

		if(mImportThread != null)
		{
			if(booForceRefresh)
				mUpdateMinutes = 0;

			mImportThread.interrupt(); 
		}
 
		if(RunTimeExceeded())
		{ 
			// Sleep to give thread a chance
			try
			{   
				Thread.sleep(mResetThreadSleepMilliSecondsValue); 

				if(RunTimeExceeded())
				{ 
					StartImportThread();
					DebugHelper.AddEvent("Refresh 2");
				}
			}
			catch (InterruptedException e){}
		} 
	}
 
	/**
	 * True when nothing has been imported yet. Otherwise true once the last update plus
	 * mUpdateMinutes is in the past; for example, an update at 10:00 with 30 minutes becomes due
	 * after 10:30.
	 */
	private boolean UpdateTimeExceeded()
	{
		boolean updateTimeExceeded = false;
		Calendar cal;

		if(mLastUpdatedDate == null)
			updateTimeExceeded = true;
		else
		{
			cal = Calendar.getInstance();
			cal.setTime(mLastUpdatedDate); 
			cal.add(Calendar.MINUTE, mUpdateMinutes);
			if(cal.getTime().getTime() < new Date().getTime())
				updateTimeExceeded = true;
		}

		return updateTimeExceeded;
	}

	/**
	 * False while the loop has never run. With a last run at 10:00 and a 30-minute interval, the
	 * loop counts as stalled after 10:32.
	 */
	private boolean RunTimeExceeded()
	{
		boolean runTimeExceeded = false;
		Calendar cal;

		if(mLastThreadRunDate != null)
		{
			cal = Calendar.getInstance();
			cal.setTime(mLastThreadRunDate); 
			cal.add(Calendar.MINUTE, mUpdateMinutes + mRunTimeExceededMinutes);
			if(cal.getTime().getTime() < new Date().getTime())
				runTimeExceeded = true;
		}

		return runTimeExceeded;
	}

	/**
	 * Takes a millisecond timestamp and is true once a day has passed since it.
	 */
	private boolean NewTeamsTimeExceeded(long newTeamsTimeExceeded)
	{
		Calendar cal;
		cal = Calendar.getInstance();
		cal.setTime(new Date(newTeamsTimeExceeded)); 
		cal.add(Calendar.MINUTE, mNewTeamsUpdateMinutes);
		return (cal.getTime().getTime() < new Date().getTime());
	}

	/**
	 * Walks backwards so remove(i) never shifts an index not yet visited. Each removed key is
	 * recorded with the table size as its value, so it is skipped by later imports. The index map
	 * is rebuilt and the list saved only when something was removed; the count is returned.
	 */
	public int RemoveFinishedMatches()
	{
		boolean hasRemoved = false;
		int matchesRemoved = 0;
		
		for(int i = MatchHelper.Matches().size() - 1; i >= 0; i--)
		{ 
			if(MatchHelper.Matches().get(i).getProgress() == Progress.Finished)
			{
 				if(!MatchHelper.RemovedFinishedMatchesHashtable().containsKey(MatchHelper.Matches().get(i).getKey()))
				{
					MatchHelper.RemovedFinishedMatchesHashtable().put(MatchHelper.Matches().get(i).getKey(), MatchHelper.RemovedFinishedMatchesHashtable().size());
				} 
				MatchHelper.Matches().remove(i); 
				mHasMatchListChanged = true;
				hasRemoved = true;
				matchesRemoved++;
			}
		}
		
		if(hasRemoved)
		{
			ResetMatchesHashtable(); 
			MatchHelper.SaveMatches();  
		}
		
		return matchesRemoved;
	}

	@SuppressLint("DefaultLocale")
	private void ImportScores()
	{ 
		mLastUpdatedStart = "Updated start " + ResourceHelper.CurrentTime();
		DebugHelper.SetEvent("Service ImportScores Start");

		try
		{
			// When offline nothing changes, mLastUpdatedDate stays old, and the next loop pass
			// tries again.
			if(NetworkHelper.IsOnline())
			{
				// Names from the first cursor column of the selected teams; only membership is
				// used.
				Hashtable<String, Boolean> teamHashtable = new Hashtable<String, Boolean>();  
 
				Cursor cursor = DBHelper.getDB().getTeamsSelected();
				cursor.moveToFirst();
				while(!cursor.isAfterLast()) 
				{ 
					teamHashtable.put(cursor.getString(0), true); 
     				cursor.moveToNext();
     			} 
 				cursor.close();
 				
 				String html = URLReaderHelper.ReadScoreURL("ScoreService", "List");
 				
				String originalHtml = html;	// Used for NewTeamsTimeExceeded below
				String homeTeam;
				String awayTeam;
				String status; 
				String startTime;
				int minutesToKickOff;  
				int matchFindCount = 0;
				int localMinutes = 0;
				int kickOffMinutes = 0;
				boolean pastOrFutureMatches = false;
				boolean newMatches = false;
				boolean hasRemoved = false;
				boolean errorInServerResponse = false;
				// Lowered to the minutes until the nearest kick-off and replaced by the user's
				// interval while a match is live.
				int updateMinutes = mDefaultUpdateMinutes; 
										
				Match match;

				InitPatterns(); 
  				Matcher matcherLink;

 				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ResourceHelper.getAppContext());
				// A non-numeric preference value throws here and ends the import in the outer
				// catch.
				int userSelectedUpdateMinutes = Integer.parseInt(prefs.getString("pref_widget_updateinterval", "1")); 

  				// The order matters: the live image is turned into its marker before the next
  				// steps, and the general image-stripping step would otherwise delete it.
  				html = html.replaceAll(mMatchLineShiftRegex, ""); 
				html = html.replaceAll(mMatchUnderwayRegex, mMatchUnderwayReplace); 
				html = html.replaceAll(mMatchSpaceRegex, mMatchSpaceReplace);
				html = html.replaceAll(mMatchMiscRegex, ""); // Just want the content not the html tags
 
				matcherLink = mPatternDate.matcher(html);  
			
				if (matcherLink.find())
				{
					// For example, a header time of 14:35 gives 14*60+35 = 875 minutes.
					localMinutes = Integer.valueOf(matcherLink.group(1).trim()) * mMinutesAnHour;
					localMinutes += Integer.valueOf(matcherLink.group(2).trim());
				}
				
				final int DateHoursIndex = 2;
				final int DateMinutesIndex = 3;
				final int StatusIndex = 4;

				final int HomeTeamIndex = 5;
				final int HomeTeamStatusIndex = 6;
				final int HomeTeamScoreIndex = 7;
				final int HomeTeamPointsIndex = 8;

				final int AwayTeamIndex = 9;
				final int AwayTeamStatusIndex = 10;
				final int AwayTeamScoreIndex = 11;
				final int AwayTeamPointsIndex = 12;

				final int NoteIndex = 13;
				
				Calendar calNow = Calendar.getInstance();
				Calendar calEnd;
				// Kick-off times are written into this GMT calendar and read back through Date,
				// which formats them in the device's zone, so 14:05 becomes 16:05 on a device two
				// hours ahead.
				Calendar calNowGMT = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
				Calendar calNowFinished = Calendar.getInstance();
				// Finished matches get a sort start time two hours back.
				calNowFinished.add(Calendar.HOUR, -2);

				matcherLink = mPatternScore.matcher(html);  
			
				while (matcherLink.find())
				{ 
					// Counts date rows as well as match rows; zero means the page held no rows at
					// all.
					matchFindCount++;
  
					// The date row alternative of the pattern leaves the hours group empty for match rows
					if(matcherLink.group(DateHoursIndex) == null)
					{
						// Rows after a 00:01 date row are ignored until another date row appears.
						if(!pastOrFutureMatches)
						{
							homeTeam = matcherLink.group(HomeTeamIndex).trim();
							awayTeam = matcherLink.group(AwayTeamIndex).trim();
		
							// A row is kept when either team is selected. The lookup uses the
							// trimmed text as captured, and tags are stripped only from the stored
							// names.
							if(teamHashtable.containsKey(homeTeam) || teamHashtable.containsKey(awayTeam))
							{
								match = new Match(); 

								match.setHomeTeam(homeTeam.replaceAll(mMatchRegex, "").trim());
								match.setAwayTeam(awayTeam.replaceAll(mMatchRegex, "").trim());
 
								if(!MatchHelper.RemovedFinishedMatchesHashtable().containsKey(match.getKey()))
								{									
 									status = matcherLink.group(StatusIndex).trim();
		
									match.setHomeScore(matcherLink.group(HomeTeamScoreIndex).trim());
									match.setAwayScore(matcherLink.group(AwayTeamScoreIndex).trim());
									match.setHomePoints(matcherLink.group(HomeTeamPointsIndex).replaceAll(mMatchRegex, "").replaceAll(mPointsRegex, "").trim());
									match.setAwayPoints(matcherLink.group(AwayTeamPointsIndex).replaceAll(mMatchRegex, "").replaceAll(mPointsRegex, "").trim());
									match.setNote(matcherLink.group(NoteIndex).trim());
		
									// Spaces are removed from the icon class before the search.
									// "bat" is tested before "ball", and a class containing
									// neither gives None.
									if(matcherLink.group(HomeTeamStatusIndex).replace(" ", "").trim().indexOf(mTeamStatusBat) > -1)
										match.setHomeTeamStatus(TeamStatus.Bat);
									else if(matcherLink.group(HomeTeamStatusIndex).replace(" ", "").trim().indexOf(mTeamStatusBall) > -1)
										match.setHomeTeamStatus(TeamStatus.Ball); 
									else 
										match.setHomeTeamStatus(TeamStatus.None);
		
									if(matcherLink.group(AwayTeamStatusIndex).replace(" ", "").trim().indexOf(mTeamStatusBat) > -1)
										match.setAwayTeamStatus(TeamStatus.Bat);
									else if(matcherLink.group(AwayTeamStatusIndex).replace(" ", "").trim().indexOf(mTeamStatusBall) > -1)
										match.setAwayTeamStatus(TeamStatus.Ball); 
									else 
										match.setAwayTeamStatus(TeamStatus.None);
 
									// The apostrophe comes from the live marker; substring(1)
									// drops the first character of the trimmed status.
									if(status.indexOf("\'") > -1)
									{
 										match.setStatus(status.substring(1).trim());
										match.setProgress(Progress.Started);
										updateMinutes = userSelectedUpdateMinutes; 	// Get each time we download when match is in progress
									}
									else if(status.indexOf(":") > -1)
									{
										match.setProgress(Progress.NotStarted);
										// Kick-off as "HH:MM". With local 875 (14:35): kick-off
										// 14:50 (890) gives 15; 14:20 (860) lies within 30 minutes
										// past, so it gives 1; 09:00 (540) gives 540+1440-875 =
										// 1105, the next day.
										startTime = status.split(":")[0];
										kickOffMinutes = Integer.parseInt(startTime) * mMinutesAnHour;
										kickOffMinutes += Integer.parseInt(status.split(":")[1]);

										if(localMinutes > kickOffMinutes)
										{
											if(localMinutes > kickOffMinutes + 30)
												minutesToKickOff = kickOffMinutes + mMinutesDay - localMinutes;	// Match starting next day
											else
												minutesToKickOff = 1;	// Match will start in a minute
										}
										else
											minutesToKickOff = kickOffMinutes - localMinutes;
		
										match.setMinutesToKickOff(minutesToKickOff);
			
										// For example, a kick-off 15 minutes away cuts the
										// interval from 30 to 15, so the next import runs near the
										// start. A value of zero or less leaves the interval
										// unchanged.
										if(updateMinutes > match.getMinutesToKickOff() && match.getMinutesToKickOff() > 0)
											updateMinutes = match.getMinutesToKickOff();
										
										if(match.getStatus() == null)
										{
											calNowGMT.set(calNowGMT.get(Calendar.YEAR), calNowGMT.get(Calendar.MONTH), calNowGMT.get(Calendar.DATE), Integer.valueOf(status.split(":")[0].trim()), Integer.valueOf(status.split(":")[1].trim()), 0);
											
											String minute = String.valueOf(calNowGMT.getTime().getMinutes());
											
											// Pads single digits, so a minute of 5 becomes "05"
											// and a time of 9:05 becomes "09:05".
											if(minute.length() == 1)
												minute = "0" + minute;
											
											String strTime = String.valueOf(calNowGMT.getTime().getHours()) + ":" + minute;
											
											if(strTime.length() == 4)
												strTime = "0" + strTime;
											
											match.setStatus(strTime);
										}
									}
									else
									{
										// Only the exact text "Finished" ends a match; any other
										// status that is neither live nor a time counts as Paused.
										if(status.equals("Finished"))
											match.setProgress(Progress.Finished);
										else
											match.setProgress(Progress.Paused);
										
										match.setStatus(status);
									}
		
									if(!MatchHelper.MatchesHashtable().containsKey(match.getKey()))
									{
										// Order numbers are 1-based and map indexes are 0-based:
										// with three stored matches the new one gets ordernum 4
										// and index 3.
										match.setOrdernum(MatchHelper.Matches().size() + 1);
										MatchHelper.MatchesHashtable().put(match.getKey(), MatchHelper.Matches().size());   
										
										MatchHelper.Matches().add(match);
										newMatches = true;
										mIsDataChanged = true;
									}
									else
									{
										Match matchTmp = MatchHelper.Matches().get(MatchHelper.MatchesHashtable().get(match.getKey()));			
				
										// Replaces the stored match only when its data key
										// differs, ignoring case, and carries over the view id,
										// finish time and both order numbers so its widget slot
										// and finish stamp survive.
										if(!matchTmp.getDataKey().equalsIgnoreCase(match.getDataKey()))
										{	
											match.setViewId(matchTmp.getViewId());
											match.setFinishTime(matchTmp.getFinishTime()); 
 											match.setOrdernum(matchTmp.getOrdernum());
	 										match.setStartTimeOrdernum(matchTmp.getStartTimeOrdernum());
		
											MatchHelper.Matches().set(MatchHelper.MatchesHashtable().get(match.getKey()), match);
											
											mIsDataChanged = true;
										}
									}

									// The finish time set here is what the removal pass below
									// compares against its 15-hour cutoff.
									if(match.getProgress() == Progress.Finished && match.getFinishTime() == null)
										match.setFinishTime(new Date());

									// Set once: kick-off time for upcoming matches, now for live
									// and paused ones, two hours ago for finished ones.
									if(match.getStartTimeOrdernum() == null)
									{
										switch(match.getProgress())
										{
											case NotStarted:
												calEnd = Calendar.getInstance(); 
												calEnd.add(Calendar.MINUTE, match.getMinutesToKickOff());
			 									match.setStartTimeOrdernum(calEnd.getTime());
												break;
											case Paused:
											case Started:
												match.setStartTimeOrdernum(calNow.getTime()); 
												break;
											case Finished:
			 									match.setStartTimeOrdernum(calNowFinished.getTime());
				 								break;
										}
									}
								 }
							}
						 }
					}
					else 
					{
						// Any other date row resets the local time for the rows that follow; for
						// example, 09:30 gives 570.
						if(matcherLink.group(DateHoursIndex).equals("00") && matcherLink.group(DateMinutesIndex).equals("01"))
							pastOrFutureMatches = true;  
						else
						{	
							pastOrFutureMatches = false;
		
							localMinutes = Integer.valueOf(matcherLink.group(DateHoursIndex).trim()) * mMinutesAnHour;
							localMinutes += Integer.valueOf(matcherLink.group(DateMinutesIndex).trim());
						}
					}			
				}
  
				// This must come after the loop, which used calNow as the current time for live
				// matches; from here on it is the removal cutoff.
				calNow.add(Calendar.HOUR, mRemoveFinishedMatchAfter);  

				// Also drops matches where neither team is still selected. The loop walks
				// backwards so removals keep the remaining indexes valid.
				for(int i = MatchHelper.Matches().size() - 1; i >= 0; i--)
				{ 
					if((MatchHelper.Matches().get(i).getProgress() == Progress.Finished  
						&& MatchHelper.Matches().get(i).getFinishTime() != null
						&& MatchHelper.Matches().get(i).getFinishTime().getTime() < calNow.getTime().getTime() )
						|| (!teamHashtable.containsKey(MatchHelper.Matches().get(i).getHomeTeam())
							&& !teamHashtable.containsKey(MatchHelper.Matches().get(i).getAwayTeam())))
					{
						if(!MatchHelper.RemovedFinishedMatchesHashtable().containsKey(MatchHelper.Matches().get(i).getKey()))
						{
							MatchHelper.RemovedFinishedMatchesHashtable().put(MatchHelper.Matches().get(i).getKey(), MatchHelper.RemovedFinishedMatchesHashtable().size());
						} 
						MatchHelper.Matches().remove(i); 
						mHasMatchListChanged = true;
						hasRemoved = true;
					}
				}
				
				// Removals shift positions, so the key-to-index map has to be rebuilt.
				if(hasRemoved)
					ResetMatchesHashtable();
   			
				// A page with no rows while a stored match is live counts as a bad response. The
				// timestamps are then left unchanged, so the next loop pass retries, but the
				// removals above still stand.
				if(matchFindCount == 0)
				{
					for(int i = 0; i < MatchHelper.Matches().size(); i++)
					{ 
						if(MatchHelper.Matches().get(i).getProgress() == Progress.Started)
						{
							errorInServerResponse = true;
							break;
						}
					}
				}
				
				if(!errorInServerResponse)
				{
					mUpdateMinutes = updateMinutes;  
					mLastUpdatedDate = new Date(); 
					mLastUpdated = "Updated = " + ResourceHelper.CurrentTime();

					if(!mHasMadeInternetConnection)
						mHasMadeInternetConnection = true;
				
 					// Sorting is needed only when rows were appended; replaced matches keep their
 					// place.
 					if(newMatches)
					{
						SortMatches();
					}

					DebugHelper.SetEvent("Service ImportScores Updated");

					WidgetHelper.UpdateWidgets(); 
					
					MatchHelper.SaveMatches();  
 
					// Any "exception" text in the cleaned page sets a 1-minute retry interval and
					// skips the team import.
					if(html.toLowerCase().indexOf("exception") > -1)
					{	
						mUpdateMinutes = 1;
						DebugHelper.AddEvent("HTML exception " + html);
					}
					else
					{	
						// Stores the millisecond time of the last team import; the default 1 means
						// none yet, which forces the first import. The import is given the
						// unstripped page.
						long newTeamsTimeExceeded = prefs.getLong("NewTeamsTimeExceeded", 1);
					
						if(newTeamsTimeExceeded == 1 || NewTeamsTimeExceeded(newTeamsTimeExceeded))
						{
							DebugHelper.AddEvent("NewTeamsTimeExceeded");
						
							Date importStartTime = new Date();
							TeamImport teamimport = new TeamImport();
							teamimport.ImportTeams(originalHtml);
							DebugHelper.AddEvent("NewTeamsTimeExceeded: " + ((new Date().getTime() - importStartTime.getTime()) + ""));

							SharedPreferences.Editor editor = prefs.edit();
							editor.putLong("NewTeamsTimeExceeded", new Date().getTime());
							editor.commit(); 
 						}
					}
				}
				else
					DebugHelper.AddEvent("Error in HTML");
			}  
		}
		catch(Exception e)
		{
			e.printStackTrace();
			DebugHelper.AddException(e, "IS");
		}
		
		DebugHelper.SetEvent("Service ImportScores End");
	}

	/**
	 * Preference value 1 sorts by start time, and anything else sorts by order number. The
	 * renumbering afterwards makes the order numbers follow the new order, so a later sort by
	 * order number keeps it.
	 */
	private void SortMatches()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ResourceHelper.getAppContext());
		
		if(Integer.parseInt(prefs.getString("pref_widget_sort", "0")) == 1)
			Collections.sort(MatchHelper.Matches(), new StartTimeOrdernumComparator());
		else
			Collections.sort(MatchHelper.Matches(), new OrdernumComparator());
		
		ResetMatchesHashtable();
		
		mHasMatchListChanged = true;
	}

	private void StartImportThread()
	{ 
		DebugHelper.AddEvent("Service StartImportThread Start");

		// Makes the previous loop exit after it wakes; it also ends once it is no longer the
		// import thread, as the new thread sets mRun again.
		if(mRun)
			mRun = false;

		// The interrupt wakes the old thread from its sleep, and the 100 ms pause gives it time to
		// see the cleared flag.
		if(mImportThread != null)
		{
			mImportThread.interrupt();
			mImportThread = null;
			try { Thread.sleep(mResetThreadSleepMilliSecondsValue); } catch (InterruptedException e) {}
		}
		
		mImportThread = new Thread(new Runnable() {
			public void run() {
			
				mRun = true;

				// An old thread also exits once it is no longer mImportThread, even after the new
				// thread sets mRun again.
				while (mRun && mImportThread == Thread.currentThread()) 
				{ 
					try 
					{
						// Stamped before the import, so a long import still counts as a running
						// loop.
						mLastThreadRunDate = new Date();  
						DebugHelper.SetEvent("Service ImportThread");

						if(mLastUpdatedDate == null || UpdateTimeExceeded())
							ImportScores(); 
						
						Thread.sleep(mSleepMilliSecondsValue); 
					} 
					catch (InterruptedException e) {}
					catch(Exception ex)
					{
						DebugHelper.AddException(ex, "T");
					}
				}
			}
		});

		mImportThread.start();
		DebugHelper.AddEvent("Service StartImportThread End");
	} 
 	
	/**
	 * Maps each key to its list index and sets ordernum to the index plus one; for example, [A, B]
	 * gives A→0 with ordernum 1 and B→1 with ordernum 2.
	 */
	private void ResetMatchesHashtable()
	{ 
		MatchHelper.MatchesHashtable().clear();
		
		for(int j = 0; j < MatchHelper.Matches().size(); j++) 
		{
			MatchHelper.Matches().get(j).setOrdernum(j + 1);
			MatchHelper.MatchesHashtable().put(MatchHelper.Matches().get(j).getKey(), j);
		}
		
		mIsDataChanged = true;
	}

	/**
	 * Handed out by onBind so bound clients can reach this service instance directly.
	 */
	public class ScoreBinder extends Binder 
	{
		public ScoreService getService() 
		{
			return ScoreService.this;
		}
	}
}
