/*
 * Compares values derived from Calendar.getInstance() with what the code under test computes:
 * Utils.calc24HProgress, each progress type built by ProgressCreator, the text ProgressViewUpdater
 * writes into an overview row, and DailyEventProgress's day and offset helpers. Times of day are
 * {hour, minute} arrays, week positions are minutes since Sunday 00:00, and custom events are
 * epoch millis relative to now. The code reads the clock again after the expected value was taken,
 * so tolerances absorb the gap.
 */
package com.belvilio.dayprogress;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.belvilio.dayprogress.entities.CustomEvent;
import com.belvilio.dayprogress.entities.DailyEvent;
import com.belvilio.dayprogress.progress.CustomProgress;
import com.belvilio.dayprogress.progress.DailyEventProgress;
import com.belvilio.dayprogress.progress.DayProgress;
import com.belvilio.dayprogress.progress.Progress;
import com.belvilio.dayprogress.progress.WeekSegProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.*;

/** The rules the progress items rest on, checked against the current time. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void dayWindowsAndNight() {
        Calendar now = Calendar.getInstance();
        int h = now.get(Calendar.HOUR_OF_DAY), m = now.get(Calendar.MINUTE);
        // The offsets wrap with % 24; for example, at 00:20 hourAgo is {23, 20} and inHour is {1,
        // 20}.
        int[] hourAgo = {(h + 23) % 24, m}, inHour = {(h + 1) % 24, m}, inTwoHours = {(h + 2) % 24, m};
        // Now lies midway through a two-hour window, giving 0.5.
        assertEquals(0.5f, Utils.calc24HProgress(hourAgo, inHour), 0.01f);
        assertEquals(1f, Utils.calc24HProgress(hourAgo, inHour, 90), 0f);
        // Both a window that has not started yet and an empty window give NaN.
        assertTrue(Float.isNaN(Utils.calc24HProgress(inHour, inTwoHours)));
        assertTrue(Float.isNaN(Utils.calc24HProgress(hourAgo, hourAgo)));

        DayProgress day = (DayProgress) ProgressCreator.create(app, Progress.TYPE_DAY);
        // The day window lies wholly ahead, so now falls in the night. The night runs from
        // inTwoHours round to inHour, 23 hours, of which 22 have passed: 22/23 ≈ 0.957.
        day.setStartTime(inHour);
        day.setEndTime(inTwoHours);
        Progress.State state = day.calc();
        assertEquals(DayProgress.SEGMENT_NIGHT, state.segment);
        assertEquals(app.getString(R.string.progress_night_title), state.title);
        assertEquals(22f / 23f, state.progress, 0.01f);
        assertEquals(0, state.decimals);
    }

    @Test
    public void weekSegmentsSwapWhenWeekendComesFirst() {
        Calendar now = Calendar.getInstance();
        // Minutes since Sunday 00:00, since DAY_OF_WEEK 1 is Sunday, divided by the 10080 minutes
        // in a week. For example, Monday 06:00 gives (1440 + 360) / 10080 ≈ 0.179.
        float weekPart = ((now.get(Calendar.DAY_OF_WEEK) - 1) * 1440 + now.get(Calendar.HOUR_OF_DAY) * 60
                + now.get(Calendar.MINUTE)) / 10080f;
        WeekSegProgress week = (WeekSegProgress) ProgressCreator.create(app, Progress.TYPE_WEEK_SEGMENTED);
        // With weekdays starting at 0 and the weekend at 10080, the weekday segment spans the
        // whole week, so its progress equals weekPart.
        week.setWeekdaysStart(0);
        week.setWeekendStart(10080);
        Progress.State state = week.calc();
        assertEquals(WeekSegProgress.SEGMENT_WEEKDAYS, state.segment);
        assertEquals(app.getString(R.string.progress_weekdays_title), state.title);
        assertEquals(weekPart, state.progress, 0.001f);

        // Swapping the two starts makes the weekend span the whole week.
        week.setWeekdaysStart(10080);
        week.setWeekendStart(0);
        state = week.calc();
        assertEquals(WeekSegProgress.SEGMENT_WEEKEND, state.segment);
        assertEquals(app.getString(R.string.progress_weekend_title), state.title);

        // A negative weekend start makes calc return null.
        week.setWeekendStart(-1);
        assertNull(week.calc());
    }

    @Test
    public void monthAndYearCountMinutesGone() {
        Calendar now = Calendar.getInstance();
        int minutesToday = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // For example, day 3 at 12:00 in a 30-day month gives (2 * 1440 + 720) / 43200 ≈ 0.083.
        float month = ((now.get(Calendar.DATE) - 1) * 1440 + minutesToday)
                / (float) (now.getActualMaximum(Calendar.DAY_OF_MONTH) * 1440);
        float year = ((now.get(Calendar.DAY_OF_YEAR) - 1) * 1440 + minutesToday)
                / (float) (now.getActualMaximum(Calendar.DAY_OF_YEAR) * 1440);
        assertEquals(month, ProgressCreator.create(app, Progress.TYPE_MONTH).calc().progress, 0.0001f);
        assertEquals(year, ProgressCreator.create(app, Progress.TYPE_YEAR).calc().progress, 0.0001f);
    }

    /**
     * The offsets are milliseconds from now, so a negative offset lies in the past.
     */
    private static CustomEvent event(long startFromNow, long endFromNow, int decimals) {
        CustomEvent event = new CustomEvent();
        event.title = "Trip";
        event.start = System.currentTimeMillis() + startFromNow;
        event.end = System.currentTimeMillis() + endFromNow;
        event.decimals = decimals;
        return event;
    }

    @Test
    public void customEventStates() {
        // calc returns null for an event not yet started, one that ends before it starts, and no
        // event at all. An ended event reports finished. For -30 s to +90 s, 30 of 120 s have
        // gone, giving 0.25.
        assertNull(ProgressCreator.create(app, Progress.TYPE_CUSTOM, event(60000, 120000, 0)).calc());
        assertNull(ProgressCreator.create(app, Progress.TYPE_CUSTOM, event(120000, -60000, 0)).calc());
        assertNull(ProgressCreator.create(app, Progress.TYPE_CUSTOM).calc());
        assertTrue(ProgressCreator.create(app, Progress.TYPE_CUSTOM, event(-120000, -60000, 0)).calc().finished);
        assertEquals(0.25f, ProgressCreator.create(app, Progress.TYPE_CUSTOM, event(-30000, 90000, 0)).calc().progress, 0.01f);
    }

    private View show(CustomEvent event) {
        View view = View.inflate(app, R.layout.item_overview, null);
        ProgressViewUpdater.getI().update(app, view, new CustomProgress(app, Keys.SP_MAIN, event));
        return view;
    }

    private static String text(View view, int id) { return ((TextView) view.findViewById(id)).getText().toString(); }

    @Test
    public void percentAndDecimalsText() {
        // 120,550,000 ms gone out of 1,000,000,000 ms is 12.055 %, shown with two decimals as "12"
        // and ".05".
        View view = show(event(-120550000, 1000000000 - 120550000, 2));
        assertEquals("12", text(view, R.id.percent));
        assertEquals(".05", text(view, R.id.percent_decimal));
        assertEquals(View.VISIBLE, view.findViewById(R.id.percent_decimal).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.finished).getVisibility());

        view = show(event(-120550000, 1000000000 - 120550000, 0));
        // With zero decimals the decimal view is hidden entirely.
        assertEquals(View.GONE, view.findViewById(R.id.percent_decimal).getVisibility());

        // An ended event shows 100 and the finished label.
        view = show(event(-120000, -60000, 0));
        assertEquals("100", text(view, R.id.percent));
        assertEquals(View.VISIBLE, view.findViewById(R.id.finished).getVisibility());

        // A future event keeps its title but dims it to alpha 0.4; INVISIBLE hides the percent
        // while keeping its space.
        view = show(event(60000, 120000, 0));
        assertEquals("Trip", text(view, R.id.title));
        assertEquals(0.4f, view.findViewById(R.id.title).getAlpha(), 0f);
        assertEquals(View.INVISIBLE, view.findViewById(R.id.percent).getVisibility());
    }

    @Test
    public void creatorBuildsEachType() {
        // Each listed type number must come back as the progress's type, and an unknown number
        // such as 99 gives null.
        for (int type : new int[]{1, 2, 3, 4, 160, 161})
            assertEquals(type, ProgressCreator.create(app, type).type);
        assertNull(ProgressCreator.create(app, 99));
    }

    @Test
    public void dailyEventDaysAndNextStart() throws InterruptedException {
        Calendar now = Calendar.getInstance();
        // Waits while the clock reads 23:59, the event's start minute, so the day checks below run
        // outside that minute.
        while (now.get(Calendar.HOUR_OF_DAY) == 23 && now.get(Calendar.MINUTE) == 59) {
            Thread.sleep(1000);
            now = Calendar.getInstance();
        }
        // DAY_OF_WEEK - 1 maps Sunday to 0 as a repeat index; yesterday wraps as (today + 6) % 7,
        // so Sunday's 0 gives 6.
        int today = now.get(Calendar.DAY_OF_WEEK) - 1, yesterday = (today + 6) % 7;
        DailyEvent event = new DailyEvent();
        event.startTime = new int[]{23, 59};
        event.endTime = new int[]{0, 0};
        Arrays.fill(event.repeat, false);
        // With no repeat day set the offset is -1.
        assertEquals(-1, DailyEventProgress.calcOffsetInMin(event));
        event.repeat[yesterday] = true;
        // An event from 23:59 to 0:00 crosses midnight. It counts as today when it repeats on
        // yesterday, but not when it repeats on today alone.
        assertTrue(DailyEventProgress.isToday(event));

        event.repeat[yesterday] = false;
        event.repeat[today] = true;
        assertFalse(DailyEventProgress.isToday(event));

        Arrays.fill(event.repeat, true);
        event.startTime = new int[]{now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)};
        // Starting at the current minute on every day gives 1440, a full day ahead, rather than 0.
        assertEquals(1440, DailyEventProgress.calcOffsetInMin(event));
    }
}
