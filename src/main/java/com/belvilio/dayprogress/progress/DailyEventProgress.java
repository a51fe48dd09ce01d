/*
 * Tracks the single daily event that is currently active. The event is held in shared preferences
 * under the K_ keys, not in the database. setCurrent writes or clears it and getCurrent reads it
 * back. calc measures progress through the event's window. Once the window is over or the weekday
 * is not a repeat day, calc closes the event's notification, clears the stored event and has
 * ProgressService set up the next one. The static isToday, isInProgress and calcOffsetInMin decide
 * whether an event is running and how far away its next start is.
 */
package com.belvilio.dayprogress.progress;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvilio.dayprogress.Keys;
import com.belvilio.dayprogress.ProgressService;
import com.belvilio.dayprogress.Utils;
import com.belvilio.dayprogress.entities.DailyEvent;

import java.util.Calendar;

public class DailyEventProgress extends Progress {
    public DailyEventProgress(Context context, String prefsName) {
        super(context, prefsName);
        type = TYPE_DAILY;
    }

    public static final String KEY_ENABLED = "com.belvilio.dayprogress.K_ENABLED";
    public static final String KEY_EVENT = "com.belvilio.dayprogress.K_DAILY_EVENT";
    public static final String KEY_DECIMALS = "com.belvilio.dayprogress.K_DAILY_DECIMALS";
    public static final String KEY_COLORCONST = "com.belvilio.dayprogress.K_COLORCONST";
    public static final String KEY_ID = "com.belvilio.dayprogress.K_ROWID";
    public static final String KEY_TITLE = "com.belvilio.dayprogress.K_TITLE";
    public static final String KEY_START_HRS = "com.belvilio.dayprogress.K_START_HRS";
    public static final String KEY_START_MINS = "com.belvilio.dayprogress.K_START_MINS";
    public static final String KEY_END_HRS = "com.belvilio.dayprogress.K_END_HRS";
    public static final String KEY_END_MINS = "com.belvilio.dayprogress.K_END_MINS";
    public static final String KEY_START = "com.belvilio.dayprogress.K_START";
    public static final String KEY_END = "com.belvilio.dayprogress.K_END";
    public static final String KEY_NOTIFY = "com.belvilio.dayprogress.K_NOTIFY";
    public static final String KEY_REPEAT = "com.belvilio.dayprogress.K_REPEAT";

    /**
     * This static form reads any named preference file. getEnabled below reads this instance's own
     * preferences. Both default to enabled.
     */
    public static boolean isEnabled(Context context, String prefName) {
        SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);

        return sp.getBoolean(KEY_ENABLED, true);
    }

    public boolean getEnabled() {
        SharedPreferences sp = getSharedPrefs();

        return sp.getBoolean(KEY_ENABLED, true);
    }

    public void setEnabled(boolean enabled) {
        SharedPreferences sp = getSharedPrefs();

        SharedPreferences.Editor e = sp.edit();
        e.putBoolean(KEY_ENABLED, enabled);
        // commit writes synchronously before the method returns.
        e.commit();
    }

    /**
     * The presence of KEY_ID marks a stored event. repeat and notify are not stored, so the
     * returned event keeps DailyEvent's defaults for them: every weekday repeats and notify is
     * false.
     */
    private DailyEvent getCurrent() {
        SharedPreferences sp = getSharedPrefs();

        if (!sp.contains(DailyEventProgress.KEY_ID)) return null;

        DailyEvent event = new DailyEvent();
        event.id = sp.getLong(DailyEventProgress.KEY_ID, -1);
        event.title = sp.getString(DailyEventProgress.KEY_TITLE, "");
        event.startTime = new int[]{
                sp.getInt(DailyEventProgress.KEY_START_HRS, 0),
                sp.getInt(DailyEventProgress.KEY_START_MINS, 0)
        };
        event.endTime = new int[]{
                sp.getInt(DailyEventProgress.KEY_END_HRS, 0),
                sp.getInt(DailyEventProgress.KEY_END_MINS, 0)
        };
        event.decimals = sp.getInt(DailyEventProgress.KEY_DECIMALS, 0);
        event.colorConst = sp.getInt(DailyEventProgress.KEY_COLORCONST, COLOR_YELLOW);

        return event;
    }

    /**
     * Passing null removes every key getCurrent reads, so getCurrent returns null afterwards.
     */
    public static void setCurrent(Context context, String prefName, DailyEvent event) {
        SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);

        SharedPreferences.Editor e = sp.edit();
        if (event != null) {
            e.putLong(DailyEventProgress.KEY_ID, event.id);
            e.putString(DailyEventProgress.KEY_TITLE, event.title);
            e.putInt(DailyEventProgress.KEY_START_HRS, event.startTime[0]);
            e.putInt(DailyEventProgress.KEY_START_MINS, event.startTime[1]);
            e.putInt(DailyEventProgress.KEY_END_HRS, event.endTime[0]);
            e.putInt(DailyEventProgress.KEY_END_MINS, event.endTime[1]);
            e.putInt(DailyEventProgress.KEY_DECIMALS, event.decimals);
            e.putInt(DailyEventProgress.KEY_COLORCONST, event.colorConst);
        } else {
            e.remove(DailyEventProgress.KEY_ID);
            e.remove(DailyEventProgress.KEY_TITLE);
            e.remove(DailyEventProgress.KEY_START_HRS);
            e.remove(DailyEventProgress.KEY_START_MINS);
            e.remove(DailyEventProgress.KEY_END_HRS);
            e.remove(DailyEventProgress.KEY_END_MINS);
            e.remove(DailyEventProgress.KEY_DECIMALS);
            e.remove(DailyEventProgress.KEY_COLORCONST);
        }
        e.commit();
    }

    /**
     * A NaN from Utils.calc24HProgress is treated as the event not running at this time of day, as
     * calc also does.
     */
    public static boolean isInProgress(DailyEvent event) {
        return !Float.isNaN(Utils.calc24HProgress(event.startTime, event.endTime))
                && isToday(event);
    }

    public static boolean isToday(DailyEvent event) {
        Calendar c = Calendar.getInstance();
        int nowInMin = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);

        // For an overnight event, whose start is later than its end (e.g. 22:00–02:00), a time
        // before the start (e.g. 01:00) belongs to the run that began the previous day. The
        // weekday is therefore stepped back, with Sunday wrapping to Saturday.
        if ((event.getStartTimeInMin() > event.getEndTimeInMin())
                && (nowInMin < event.getStartTimeInMin())) {
            dayOfWeek = dayOfWeek > Calendar.SUNDAY ? dayOfWeek - 1 : Calendar.SATURDAY;
        }

        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives the repeat
        // index 0–6.
        return event.repeat[dayOfWeek - 1];
    }

    /**
     * Returns the minutes from now until the nearest upcoming start on any repeat day, or -1 if no
     * day repeats.
     */
    public static int calcOffsetInMin(DailyEvent event) {
        int minOffset = -1;
        Calendar c = Calendar.getInstance();
        int nowInMin = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);

        for (int i = 0; i < 7; i++) {
            if (!event.repeat[i]) continue;

            // Days earlier in the week, and today once its start time has been reached, are pushed
            // into next week by adding 7. For example, on a Wednesday (index 3) at 10:00 (600)
            // with a 09:00 (540) start repeating only on Wednesday, index 3 becomes 10, and the
            // offset is (10 - 3) * 1440 - 600 + 540 = 10020 minutes.
            int fixedDayCount = i < dayOfWeek - 1
                    ? i + 7
                    : (i == dayOfWeek - 1) && (event.getStartTimeInMin() <= nowInMin)
                    ? i + 7
                    : i;

            int offset = (fixedDayCount - (dayOfWeek - 1)) * 24 * 60;

            offset -= nowInMin;
            offset += event.getStartTimeInMin();

            // -1 doubles as "nothing found yet", so the first repeat day always sets the minimum.
            if ((minOffset == -1) || (offset < minOffset)) {
                minOffset = offset;
            }
        }

        return minOffset;
    }

    @Override
    public State calc() {
        State state = new State();

        DailyEvent event = this.getCurrent();

        // disabled
        if (event == null) return null;

        // normal progress
        state.progress = Utils.calc24HProgress(event.startTime, event.endTime, 0);

        // check if event is currently running or has ended
        boolean isToday = isToday(event);
        // Either the window has ended or today is not a repeat day, so the event is retired.
        if (Float.isNaN(state.progress) || !isToday) {
            // cancel any current notification
            ProgressService.closeNotification(context, event);

            // set event to null
            DailyEventProgress.setCurrent(context, Keys.SP_MAIN, null);

            // set alarm to next event
            ProgressService.setDailyEventAlarmAndCurrent(context);

            return null;
        } else {
            state.title = event.title;
            state.colorConst = event.colorConst;
            state.decimals = event.decimals;
        }
        return state;
    }
}
