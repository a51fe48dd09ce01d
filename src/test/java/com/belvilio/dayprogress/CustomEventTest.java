/*
 * Drives one custom event through its whole life in a single Robolectric test: it is created from
 * the overview screen, saved, has its start alarm fired, then is edited and deleted. After each
 * step the test checks the database, the shadow AlarmManager or the shadow NotificationManager.
 * AppTestSupport.runService runs after the done click, after the alarm intent and after the
 * delete, so the service intents the app queued are handled before the asserts read state. The
 * edit step asserts without calling it. tearDown drops the shared service controller, so every
 * test starts a fresh service.
 */
package com.belvilio.dayprogress;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.belvilio.dayprogress.activities.ColorSelectorDialog;
import com.belvilio.dayprogress.activities.OverviewActivity;
import com.belvilio.dayprogress.activities.progress.CustomProgressActivity;
import com.belvilio.dayprogress.db.CustomEventsTable;
import com.belvilio.dayprogress.db.DBHelper;
import com.belvilio.dayprogress.entities.CustomEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomEventTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After public void tearDown() { AppTestSupport.reset(); }

    /**
     * Reads the shadow AlarmManager's current list, so alarms that were cancelled are no longer
     * counted; the delete step expects the list to be empty.
     */
    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /**
     * Returns the first row of the custom events table as an entity, or null when the table is
     * empty, which the delete step relies on. Each call opens and closes its own helper and
     * cursor.
     */
    private CustomEvent saved() {
        DBHelper db = new DBHelper(app);
        Cursor c = db.customEventsTable.fetchAll();
        CustomEvent event = c.moveToNext() ? CustomEventsTable.getEntity(c) : null;
        c.close();
        db.close();
        return event;
    }

    /**
     * Starts CustomProgressActivity with the exact intent the overview's add button fired, so the
     * add path gets the same extras as in the app.
     */
    private CustomProgressActivity addFromOverview() {
        OverviewActivity overview = Robolectric.buildActivity(OverviewActivity.class).setup().get();
        overview.findViewById(R.id.add).performClick();
        Intent started = shadowOf(overview).getNextStartedActivity();
        return Robolectric.buildActivity(CustomProgressActivity.class, started).setup().get();
    }

    @Test
    public void addEditDeleteWithAlarmsAndNotification() {
        CustomProgressActivity activity = addFromOverview();
        // The done button stays disabled until a title has been typed.
        assertFalse("empty title is refused", activity.getDoneButton().isEnabled());

        ((EditText) activity.findViewById(R.id.sublayout).findViewById(R.id.title)).setText("Trip");
        // Using next year puts both dates ahead of now, whatever day the test runs.
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        // Each end is set as a date and then a time: day 1 at 8:30 to day 5 at 18:00, in the same
        // month.
        activity.onDateSet(CustomProgressActivity.KEY_START, nextYear, 2, 1);
        activity.onTimeSet(CustomProgressActivity.KEY_START, 8, 30);
        activity.onDateSet(CustomProgressActivity.KEY_END, nextYear, 2, 5);
        activity.onTimeSet(CustomProgressActivity.KEY_END, 18, 0);
        ((Switch) activity.findViewById(R.id.sublayout).findViewById(R.id.notify_start)).setChecked(true);
        ((Switch) activity.findViewById(R.id.sublayout).findViewById(R.id.notify_end)).setChecked(true);

        // Opens the colour dialog and picks its fourth radio button; that button's tag holds the
        // colour constant the saved event must carry.
        activity.findViewById(R.id.sublayout).findViewById(R.id.colorbutton).performClick();
        ColorSelectorDialog dialog = (ColorSelectorDialog) ShadowDialog.getLatestDialog();
        RadioGroup selector = (RadioGroup) dialog.findViewById(R.id.colorselector);
        selector.getChildAt(3).performClick();
        int picked = (int) selector.getChildAt(3).getTag();

        assertTrue(activity.getDoneButton().isEnabled());
        activity.getDoneButton().performClick();
        AppTestSupport.runService();

        CustomEvent event = saved();
        assertEquals("Trip", event.title);
        assertEquals(picked, event.colorConst);
        Calendar start = Calendar.getInstance();
        // The stored start is epoch millis; reading it through a local Calendar checks that 8:30
        // survived the save.
        start.setTimeInMillis(event.start);
        assertEquals(8, start.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, start.get(Calendar.MINUTE));
        // Two alarms are expected because both notify switches were turned on.
        assertEquals(2, alarms().size());

        // the start alarm fires and posts the notification
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
            // Each alarm's saved intent carries its kind in the data URI fragment. Only the
            // notifyStart one is started by hand, as the AlarmManager would do when the alarm goes
            // off.
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            if ("notifyStart".equals(fired.getData().getFragment())) app.startService(fired);
        }
        AppTestSupport.runService();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The key "android.title" is the notification's title extra, so the first posted
        // notification must show the event title.
        assertEquals("Trip", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.title"));

        // edit
        CustomProgressActivity edit = Robolectric.buildActivity(CustomProgressActivity.class,
                new Intent(app, CustomProgressActivity.class).putExtra("customEvent", event)).setup().get();
        ((EditText) edit.findViewById(R.id.sublayout).findViewById(R.id.title)).setText("Road trip");
        // The saved entity is passed as the "customEvent" extra. The done click writes the new
        // title straight to the database, since the following assert runs without runService.
        edit.getDoneButton().performClick();
        assertEquals("Road trip", saved().title);

        // delete
        CustomProgressActivity delete = Robolectric.buildActivity(CustomProgressActivity.class,
                new Intent(app, CustomProgressActivity.class).putExtra("customEvent", saved())).setup().get();
        // Deleting from the options menu, followed by runService, must remove both the row and
        // every alarm.
        delete.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
        AppTestSupport.runService();
        assertNull(saved());
        assertEquals(0, alarms().size());
    }
}
