/*
 * Tests daily events end to end. Rows are inserted directly through DBHelper and listed by
 * DailyEventsActivity, then added and edited through DailyEventEditActivity. ProgressService turns
 * an event into the current daily progress and a notification, and finally the event is deleted.
 * The list fills from a background load, so counts are read through listed, which polls until the
 * adapter reaches the expected size. Results from the edit screen are handed to the list activity
 * with receiveResult, because each activity is built on its own. The second test checks that
 * handling an alarm for an event still leaves an alarm armed.
 */
package com.belvilio.dayprogress;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.belvilio.dayprogress.activities.DailyEventEditActivity;
import com.belvilio.dayprogress.activities.progress.DailyEventsActivity;
import com.belvilio.dayprogress.db.DBHelper;
import com.belvilio.dayprogress.entities.DailyEvent;
import com.belvilio.dayprogress.progress.Progress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DailyEventsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After public void tearDown() { AppTestSupport.reset(); }

    /**
     * Polls up to 50 times, sleeping 50 ms and then idling the loopers and the AsyncTask pool each
     * round, so it gives up after roughly 2.5 s plus idling time. It returns the count actually
     * reached, so on timeout the caller's assertEquals reports the real number instead of hanging.
     */
    private static int listed(DailyEventsActivity activity, int expected) throws InterruptedException {
        ListView list = (ListView) activity.findViewById(R.id.sublayout).findViewById(R.id.list);
        for (int i = 0; i < 50 && list.getAdapter().getCount() != expected; i++) {
            Thread.sleep(50);
            AppTestSupport.idleAll();
        }
        return list.getAdapter().getCount();
    }

    /**
     * Inserts a half-hour event given as {hours, minutes} pairs; for example, 12 gives 12:00 to
     * 12:30.
     */
    private void save(String title, int startHrs) {
        DailyEvent event = new DailyEvent();
        event.title = title;
        event.startTime = new int[]{startHrs, 0};
        event.endTime = new int[]{startHrs, 30};
        DBHelper db = new DBHelper(app);
        db.dailyEventsTable.add(event);
        db.close();
    }

    @Test
    public void addEditDeleteDailyEvents() throws Exception {
        save("Lunch", 12);
        save("Gym", 18);
        DailyEventsActivity list = Robolectric.buildActivity(DailyEventsActivity.class).setup().get();
        assertEquals(2, listed(list, 2));

        // add one that runs all day, every day, with a start notification
        list.findViewById(R.id.add_sub).performClick();
        // The add button starts the edit screen, and the same intent is passed back with
        // receiveResult below.
        Intent addIntent = shadowOf(list).getNextStartedActivity();
        DailyEventEditActivity edit = Robolectric.buildActivity(DailyEventEditActivity.class, addIntent).setup().get();
        assertFalse(edit.findViewById(R.id.done).isEnabled());
        ((EditText) edit.findViewById(R.id.title)).setText("Awake");
        // The span 0:00 to 23:59 covers the whole day, so the event is running whatever time the
        // test runs at.
        edit.onTimeSet(DailyEventEditActivity.KEY_START, 0, 0);
        edit.onTimeSet(DailyEventEditActivity.KEY_END, 23, 59);
        ((Switch) edit.findViewById(R.id.notify_start)).setChecked(true);
        edit.findViewById(R.id.done).performClick();
        // The edit screen's RESULT_OK is handed to the list by hand, after which the list must
        // reach three rows.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, null);
        assertEquals(3, listed(list, 3));

        // the service makes it the current event, shown in the daily progress
        AppTestSupport.runService();
        // After runService, the progress created for type 160 must report the all-day event as its
        // title.
        Progress.State state = ProgressCreator.create(app, 160).calc();
        assertEquals("Awake", state.title);

        // its alarm shows the notification
        DailyEvent awake = null;
        // Each adapter item is a cursor positioned on one row; getEntity turns that row into a
        // DailyEvent, and the one titled Awake is kept.
        ListView listView = (ListView) list.findViewById(R.id.sublayout).findViewById(R.id.list);
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            DailyEvent e = com.belvilio.dayprogress.db.DailyEventsTable.getEntity(
                    (android.database.Cursor) listView.getAdapter().getItem(i));
            if ("Awake".equals(e.title)) awake = e;
        }
        // Sends the handleAlarm_daily action with the event extra straight to the service;
        // afterwards the first notification must carry the event's title.
        app.startService(new Intent(app, ProgressService.class).setAction("handleAlarm_daily").putExtra("dailyEvent", awake));
        AppTestSupport.runService();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Awake", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.title"));

        // edit, then delete
        Intent editIntent = new Intent(app, DailyEventEditActivity.class).putExtra("event", awake);
        DailyEventEditActivity editor = Robolectric.buildActivity(DailyEventEditActivity.class, editIntent).setup().get();
        ((EditText) editor.findViewById(R.id.title)).setText("Day");
        editor.findViewById(R.id.done).performClick();
        shadowOf(list).receiveResult(editIntent, Activity.RESULT_OK, null);
        // The return value is ignored here, and the next line checks the count directly: it stays
        // at 3, so the edit updated the row rather than adding a new one.
        listed(list, 3);
        assertEquals(3, listView.getAdapter().getCount());
        // The local copy is renamed to match the stored row, and putExtra replaces the "event"
        // extra before the delete screen is built from it.
        awake.title = "Day";
        editor = Robolectric.buildActivity(DailyEventEditActivity.class, editIntent.putExtra("event", awake)).setup().get();
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
        shadowOf(list).receiveResult(editIntent, Activity.RESULT_OK, null);
        // After the menu delete and the result, one row fewer must be listed.
        assertEquals(2, listed(list, 2));
    }

    @Test
    public void lateAlarmStillArmsTheNextEvent() {
        // The hour wraps with % 24; for example, at 23:10 it gives 1. The saved event at that hour
        // leaves a future event to arm.
        int hour = (java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY) + 2) % 24;
        save("Later", hour);
        // A bare entity that is never saved and has no title, with the same times; it is passed as
        // the alarm's event.
        DailyEvent ended = new DailyEvent();
        ended.startTime = new int[]{hour, 0};
        ended.endTime = new int[]{hour, 30};
        AppTestSupport.runService();
        android.app.AlarmManager alarms = (android.app.AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        while (shadowOf(alarms).getNextScheduledAlarm() != null) { }   // takes off the alarms armed so far

        app.startService(new Intent(app, ProgressService.class).setAction("handleAlarm_daily").putExtra("dailyEvent", ended));
        AppTestSupport.runService();
        // Every earlier alarm was drained above, so any alarm found now was armed while handling
        // this alarm intent.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
