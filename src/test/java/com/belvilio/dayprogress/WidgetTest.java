/*
 * Checks a widget's lifecycle end to end. It creates a widget through the shadow AppWidgetManager
 * and picks two rows in the configuration activity, which must then finish. After
 * AppTestSupport.runService, it checks that the rendered container has one child per chosen slot.
 * Finally it adds a second database row and deletes both widget ids in a single onDeleted call,
 * expecting the table to be empty.
 */
package com.belvilio.dayprogress;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.belvilio.dayprogress.activities.WidgetConfigActivity;
import com.belvilio.dayprogress.db.DBHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After public void tearDown() { AppTestSupport.reset(); }

    /**
     * Measuring and laying out by hand at an exact 480×4000 makes the RecyclerView attach its row
     * views. Because the list is unscrolled and tall enough, child index row matches adapter
     * position row.
     */
    private static void clickRow(WidgetConfigActivity activity, int row) {
        AppTestSupport.idleAll();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        list.getChildAt(row).performClick();
    }

    @Test
    public void configureDrawAndDeleteWidget() {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // Registers a new widget id bound to WidgetProvider with the widget layout.
        int id = shadowOf(manager).createWidget(WidgetProvider.class, R.layout.widget);

        WidgetConfigActivity config = Robolectric.buildActivity(WidgetConfigActivity.class,
                new Intent(app, WidgetConfigActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        clickRow(config, 0);   // day progress in the first slot
        clickRow(config, 1);   // the row after "none" in the second
        // Choosing the second slot completes the configuration, so the activity should be
        // finishing.
        assertTrue(config.isFinishing());

        AppTestSupport.runService();
        ViewGroup container = (ViewGroup) shadowOf(manager).getViewFor(id).findViewById(R.id.container);
        // Two children, one for each slot chosen above.
        assertEquals(2, container.getChildCount());

        // the system removes several widgets in one call
        DBHelper db = new DBHelper(app);
        com.belvilio.dayprogress.entities.ProgressWidget other = new com.belvilio.dayprogress.entities.ProgressWidget();
        // The neighbouring id exists only as a database row, never created through the manager.
        // For example, if id is 1, rows 1 and 2 are both present.
        other.widgetID = id + 1;
        db.progressWidgetsTable.add(other);
        new WidgetProvider().onDeleted(app, new int[]{id, id + 1});
        // A count of zero shows that every id in the array was removed, not only the first.
        assertEquals(0, db.progressWidgetsTable.fetch().getCount());
        db.close();
    }
}
