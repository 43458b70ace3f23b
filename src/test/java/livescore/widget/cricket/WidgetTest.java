/*
 * Checks, under Robolectric, that a placed widget first shows its empty message, then asks Android
 * for the score service, whose first import fills it with the selected team's match; Site and
 * WaitImports come from AppTest.
 */
package livescore.widget.cricket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.TextView;

import livescore.widget.cricket.dataimport.ScoreService;
import livescore.widget.cricket.helper.DBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

public class WidgetTest extends AppTest
{
    @Test
    public void placedWidgetStartsTheServiceAndShowsItsMatches() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Somerset is selected before the widget is placed, so the match row given next involves a
        // chosen team.
        DBHelper.getDB().updateTeam("Somerset", true, 0);
        Site("match | today | live 2nd Inn | Nottinghamshire | bat | 245/6 | 2 | Somerset | ball | 310 | 4 | lead by 65");

        int id = widgets.createWidget(ScoreWidgetProvider.class, R.layout.widget);
        assertEquals("No matches of your teams", ((TextView) widgets.getViewFor(id)).getText().toString());

        // Android starts the service that the widget asked for; its first import draws the widget
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(ScoreService.class.getName(), intent.getComponent().getClassName());
        // Started services are only recorded here, so the test builds and starts this one itself,
        // with flags 0 and start id 1.
        Robolectric.buildService(ScoreService.class, intent).create().startCommand(0, 1);
        WaitImports(1);
        // From the row, "live 2nd Inn" becomes "2nd Inn", followed by batting Nottinghamshire
        // 245/6, then 310 Somerset; the points and "lead by 65" are absent.
        assertEquals("2nd Inn  Nottinghamshire  245/6 - 310  Somerset", ((TextView) widgets.getViewFor(id)).getText().toString());
    }
}
