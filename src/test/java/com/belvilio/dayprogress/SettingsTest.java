/*
 * Each test drives one settings screen through its views or listener calls. It then reads the
 * stored value back through a fresh object from ProgressCreator or from PrefsFragment, so it
 * checks what was persisted rather than what the screen holds. The boot test sends the broadcast
 * and expects an intent for ProgressService. The drag test moves views with synthetic touch events
 * and checks their top margins.
 */
package com.belvilio.dayprogress;

import android.app.Application;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;

import com.belvilio.dayprogress.activities.PrefsActivity;
import com.belvilio.dayprogress.activities.PrefsFragment;
import com.belvilio.dayprogress.activities.progress.DayProgressActivity;
import com.belvilio.dayprogress.activities.progress.MonthProgressActivity;
import com.belvilio.dayprogress.activities.progress.WeekSegProgressActivity;
import com.belvilio.dayprogress.progress.DayProgress;
import com.belvilio.dayprogress.progress.MonthProgress;
import com.belvilio.dayprogress.progress.WeekSegProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Settings screens, the boot receiver and the drag manager. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void updateIntervalRestartsWidgetUpdates() {
        PrefsActivity activity = Robolectric.buildActivity(PrefsActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.prefs_container);
        ListPreference interval = (ListPreference) fragment.findPreference(app.getString(R.string.key_pref_updateinterval));
        // Clears services started earlier, so the next one read is the one this change caused.
        shadowOf(app).clearStartedServices();
        // Calls the change listener the way the framework would and stores "30" only if the
        // listener accepts it; the listener must also start the restart_widgetUpdates service.
        if (interval.getOnPreferenceChangeListener().onPreferenceChange(interval, "30")) interval.setValue("30");
        assertEquals("restart_widgetUpdates", shadowOf(app).getNextStartedService().getAction());
        // The stored string must read back as the int 30.
        assertEquals(30, PrefsFragment.getUpdateIntervalPrefValue(app));
    }

    @Test
    public void daySettingsAreKept() {
        DayProgressActivity activity = Robolectric.buildActivity(DayProgressActivity.class).setup().get();
        // Sets 6:15 to 22:45 and clicks the decimals control once. A fresh DayProgress of type 1
        // must return those times and calc with 2 decimals.
        activity.onTimeSet(DayProgress.KEY_START, 6, 15);
        activity.onTimeSet(DayProgress.KEY_END, 22, 45);
        activity.findViewById(R.id.sublayout).findViewById(R.id.decimals).performClick();
        DayProgress day = (DayProgress) ProgressCreator.create(app, 1);
        assertArrayEquals(new int[]{6, 15}, day.getStartTime());
        assertArrayEquals(new int[]{22, 45}, day.getEndTime());
        assertEquals(2, day.calc().decimals);
    }

    @Test
    public void weekendDaysAndTimesAreKept() {
        WeekSegProgressActivity activity = Robolectric.buildActivity(WeekSegProgressActivity.class).setup().get();
        // Clicks start_sat and end_mon and sets the weekend start time through its literal key.
        // The decoded weekend start must be day 6 at hour 14, and the weekdays start day 1.
        activity.findViewById(R.id.start_sat).performClick();
        activity.findViewById(R.id.end_mon).performClick();
        activity.onTimeSet("com.belvilio.dayprogress.K_WEEKEND_START", 14, 0);
        WeekSegProgress week = (WeekSegProgress) ProgressCreator.create(app, 2);
        assertEquals(6, week.getWeekendStartDecoded().day);
        assertEquals(14, week.getWeekendStartDecoded().time[0]);
        assertEquals(1, week.getWeekdaysStartDecoded().day);
    }

    @Test
    public void monthNameSwitchIsKept() {
        MonthProgressActivity activity = Robolectric.buildActivity(MonthProgressActivity.class).setup().get();
        Switch name = (Switch) activity.findViewById(R.id.month_name);
        // The switch starts unchecked, so one click leaves it checked, and the stored value must
        // match it.
        name.performClick();
        assertEquals(name.isChecked(), ((MonthProgress) ProgressCreator.create(app, 3)).getShowName());
        assertTrue(name.isChecked());
    }

    @Test
    public void bootStartsService() {
        // idleAll lets the receiver run, after which the next started service must name
        // ProgressService.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppTestSupport.idleAll();
        assertEquals(ProgressService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /**
     * Sends down, move and up at x 0 with equal timestamps, so only Y changes; from 40 to 55 is a
     * move of 15.
     */
    private static void drag(View handle, float fromY, float toY) {
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, fromY, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, toY, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, toY, 0));
    }

    @Test
    public void dragManagerAddRemoveRemoveAll() {
        LinearLayout parent = new LinearLayout(app);
        View view1 = new View(app), view2 = new View(app);
        parent.addView(view1, new LinearLayout.LayoutParams(10, 10));
        parent.addView(view2, new LinearLayout.LayoutParams(10, 10));
        // Registers both views under ids 1 and 2, passing each view twice, with the DragManager
        // instance from getI.
        DragManager.getI().add(new DragManager.Draggable(1, view1, view1));
        DragManager.getI().add(new DragManager.Draggable(2, view2, view2));

        drag(view1, 40, 55);
        // Dragging view1 from 40 to 55 sets its top margin to 15.
        assertEquals(15, ((LinearLayout.LayoutParams) view1.getLayoutParams()).topMargin);

        // Once id 1 is removed, dragging view1 leaves its margin at 15, while view2 still moves by
        // 10.
        DragManager.getI().remove(1);
        drag(view1, 40, 55);
        drag(view2, 40, 50);
        assertEquals(15, ((LinearLayout.LayoutParams) view1.getLayoutParams()).topMargin);
        assertEquals(10, ((LinearLayout.LayoutParams) view2.getLayoutParams()).topMargin);

        // removeAll detaches view2 as well, so a further drag leaves its margin at 10.
        DragManager.getI().removeAll();
        drag(view2, 40, 50);
        assertEquals(10, ((LinearLayout.LayoutParams) view2.getLayoutParams()).topMargin);
    }
}
