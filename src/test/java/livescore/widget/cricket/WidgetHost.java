package livescore.widget.cricket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.widget.TextView;

import livescore.widget.cricket.dataimport.ScoreService;
import livescore.widget.cricket.helper.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Not a test: the README's start command, with Robolectric as the app's host. It selects the teams
 * of -Dteams, places the widget, acts as Android for the service that the widget asks for, and
 * prints the widget after the first import; with -Drefresh=SECONDS it then waits that long, forces
 * a refresh and prints the widget again.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetHost
{
    @Test
    public void run() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        AppTest.SetPref("pref_score_url", System.getProperty("score.url", "http://127.0.0.1:8080/cricket/"));

        for(String strTeam : System.getProperty("teams", "").split(","))
            System.out.println(strTeam.trim() + (DBHelper.getDB().updateTeam(strTeam.trim(), true, 0) ? ": selected" : ": no such team"));

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(ScoreWidgetProvider.class, R.layout.widget);
        // Robolectric only records the service that the widget starts
        ScoreService service = Robolectric.buildService(ScoreService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        AppTest.WaitImports(1);

        for(int round = 0; ; round++)
        {
            System.out.println("\n" + ((TextView) widgets.getViewFor(id)).getText() + "\n\n" + service.getLastUpdated() + "\n");
            if(round == 1 || System.getProperty("refresh") == null)
                break;
            Thread.sleep(1000L * Integer.parseInt(System.getProperty("refresh")));
            AppTest.Import(service);
        }

        service.onDestroy();
    }
}
