package livescore.widget.cricket;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import livescore.widget.cricket.dataimport.ScoreService;
import livescore.widget.cricket.helper.WidgetHelper;

/**
 * The home-screen widget: starts the score service and shows its matches.
 */
public class ScoreWidgetProvider extends AppWidgetProvider
{
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        // Starts the service when none runs; it draws the widgets itself after its first import.
        ScoreService service = ScoreService.getScoreService();

        if(service != null)
            service.Refresh();

        WidgetHelper.UpdateWidgets();
    }
}
