package livescore.widget.cricket.helper;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

import livescore.widget.cricket.R;
import livescore.widget.cricket.ScoreWidgetProvider;
import livescore.widget.cricket.model.Match;

public class WidgetHelper
{
    /**
     * Shows the current matches on every placed widget of the app, one line each in list order:
     * status, home team, score, away team.
     */
    public static void UpdateWidgets()
    {
        Context context = ResourceHelper.getAppContext();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        String strText = "";

        for(Match match : MatchHelper.Matches())
            strText += match.getStatus() + "  " + match.getHomeTeam() + "  " + match.getScore() + "  " + match.getAwayTeam() + "\n";

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

        if(strText.length() > 0)
            views.setTextViewText(R.id.widget_matches, strText.trim());

        manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(context, ScoreWidgetProvider.class)), views);
    }
}
