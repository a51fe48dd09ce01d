/*
 * Splits the week into a weekdays segment and a weekend segment, each starting at a stored
 * minute-of-week, and reports progress through the current one. The two start points live in
 * SharedPreferences as single ints. The Decoded accessors convert them to and from day, hour and
 * minute through decodeWeekTime and encodeWeekTime. calc() hands both starts to
 * Utils.calc2SegWeekProgress and turns the returned segment and fraction into a titled, coloured
 * State.
 */
package com.belvilio.dayprogress.progress;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvilio.dayprogress.Utils;

public class WeekSegProgress extends Progress {

    public static final String KEY_WEEKDAYS_START = "com.belvilio.dayprogress.K_WEEKDAYS_START";
    public static final String KEY_WEEKEND_START  = "com.belvilio.dayprogress.K_WEEKEND_START";
    public static final String KEY_SHOWDECIMALS   = "com.belvilio.dayprogress.K_WEEKSEGMENTED_SHOWDECIMALS";

    /**
     * Through decodeWeekTime, 1440 is day 1 at 00:00 and 8460 is day 5 at 21:00, since 8460 minus
     * 5 times 1440 leaves 1260 minutes.
     */
    public static final int DEFAULT_WEEKDAYS_START = 1440;
    public static final int DEFAULT_WEEKEND_START  = 8460;

    /**
     * These ids double as State.segment values and are compared against the segment field returned
     * by Utils.calc2SegWeekProgress.
     */
    public static final int SEGMENT_WEEKDAYS = 0;
    public static final int SEGMENT_WEEKEND  = 1;

    private int weekdaysTitleResID;
    private int weekendTitleResID;

    public WeekSegProgress(Context context, String prefsName, int weekdaysTitleResID, int weekendTitleResID) {
        super(context, prefsName);
        this.weekdaysTitleResID = weekdaysTitleResID;
        this.weekendTitleResID  = weekendTitleResID;
        this.type = TYPE_WEEK_SEGMENTED;
    }

    public boolean getShowDecimals() { return getSharedPrefs().getBoolean(KEY_SHOWDECIMALS, false); }
    public void setShowDecimals(boolean showDecimals) {
        SharedPreferences.Editor editor = getSharedPrefs().edit();
        editor.putBoolean(KEY_SHOWDECIMALS, showDecimals);
        editor.commit();
    }

    // Note: value = day * 24 * 60 + hours * 60 + minutes
    public int getWeekdaysStart() { return getSharedPrefs().getInt(KEY_WEEKDAYS_START, DEFAULT_WEEKDAYS_START); }
    public int getWeekendStart()  { return getSharedPrefs().getInt(KEY_WEEKEND_START,  DEFAULT_WEEKEND_START); }
    public void setWeekdaysStart(int val) {
        SharedPreferences.Editor editor = getSharedPrefs().edit();
        editor.putInt(KEY_WEEKDAYS_START, val);
        editor.commit();
    }
    public void setWeekendStart(int val) {
        SharedPreferences.Editor editor = getSharedPrefs().edit();
        editor.putInt(KEY_WEEKEND_START, val);
        editor.commit();
    }

    /**
     * Split form of a minute-of-week value: a day index, plus hours in time[0] and minutes in
     * time[1].
     */
    public static class DayTime {
        public int day     = 0;
        public int[] time  = {0,0};
    }

    private static DayTime decodeWeekTime(int time) {
        DayTime dt = new DayTime();
        // Example: 8460 gives day floor(5.875) = 5, hours (8460 - 7200) / 60 = 21, and minutes
        // 1260 - 1260 = 0. encodeWeekTime turns that back into 8460.
        dt.day     = (int)Math.floor(time / (24.0f * 60.0f));
        dt.time[0] = (time - dt.day * 24 * 60) / 60;
        dt.time[1] = time - dt.day * 24 * 60 - dt.time[0] * 60;
        return dt;
    }

    private static int encodeWeekTime(DayTime time) {
        // There is no range check, so hours or minutes past 23 or 59 simply spill into the next
        // day or hour.
        return time.day * 24 * 60 + time.time[0] * 60 + time.time[1];
    }

    public DayTime getWeekdaysStartDecoded() { return decodeWeekTime(getWeekdaysStart()); }
    public DayTime getWeekendStartDecoded()  { return decodeWeekTime(getWeekendStart()); }
    public void setWeekdaysStartDecoded(DayTime time) { setWeekdaysStart(encodeWeekTime(time)); }
    public void setWeekendStartDecoded(DayTime time)  { setWeekendStart(encodeWeekTime(time)); }

    @Override
    public State calc() {
        State state = new State();

        int weekdaysStart = getWeekdaysStart();
        int weekendStart  = getWeekendStart();

        state.decimals = getShowDecimals() ? 2 : 0;

        Utils.SegProgress segProgress = Utils.calc2SegWeekProgress(weekdaysStart, weekendStart);
        // This null is passed straight through, so callers must handle a null State for this type.
        if (segProgress == null) {
            return null;
        }

        // Weekdays
        if (segProgress.segment == SEGMENT_WEEKDAYS) {
            state.progress = segProgress.progress;
            state.segment  = SEGMENT_WEEKDAYS;
            state.title    = context.getResources().getString(weekdaysTitleResID);
            state.colorConst = Progress.COLOR_BROWN;
        }// Weekend
        else {
            state.progress = segProgress.progress;
            state.segment  = SEGMENT_WEEKEND;
            state.title    = context.getResources().getString(weekendTitleResID);
            state.colorConst = Progress.COLOR_GRASSGREEN;
        }

        return state;
    }
}
