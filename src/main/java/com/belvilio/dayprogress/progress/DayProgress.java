/*
 * Splits the day into a configurable waking window, 07:00–23:00 by default, and the night outside
 * it. Start and end are stored in shared preferences as separate hour and minute ints. calc
 * reports progress through the day window in sky blue. When the current time is outside it, calc
 * instead reports progress from the day's end to its next start in night blue. The segment field
 * tells which case applies, and a preference selects 2 or 0 decimals.
 */
package com.belvilio.dayprogress.progress;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvilio.dayprogress.R;
import com.belvilio.dayprogress.Utils;

public class DayProgress extends Progress {
    public static final String KEY_START = "com.belvilio.dayprogress.K_DAY_START";
    public static final String KEY_END = "com.belvilio.dayprogress.K_DAY_END";
    public static final String KEY_START_HRS = "com.belvilio.dayprogress.K_DAY_START_HRS";
    public static final String KEY_START_MINS = "com.belvilio.dayprogress.K_DAY_START_MINS";
    public static final String KEY_END_HRS = "com.belvilio.dayprogress.K_DAY_END_HRS";
    public static final String KEY_END_MINS = "com.belvilio.dayprogress.K_DAY_END_MINS";
    public static final String KEY_DAY_SHOWDECIMALS = "com.belvilio.dayprogress.K_DAY_SHOWDECIMALS";
    public static final int DEFAULT_START_HRS = 7;
    public static final int DEFAULT_START_MINS = 0;
    public static final int DEFAULT_END_HRS = 23;
    public static final int DEFAULT_END_MINS = 0;

    /**
     * Values written to State.segment by calc.
     */
    public static final int SEGMENT_DAY = 0;
    public static final int SEGMENT_NIGHT = 1;

    public DayProgress(Context context, String prefsName) {
        super(context, prefsName);
        this.type = TYPE_DAY;
    }

    /**
     * Returns {hour, minute}, using the defaults until a time has been saved.
     */
    public int[] getStartTime() {
        SharedPreferences sp = getSharedPrefs();

        return new int[]{
                sp.getInt(DayProgress.KEY_START_HRS, DayProgress.DEFAULT_START_HRS),
                sp.getInt(DayProgress.KEY_START_MINS, DayProgress.DEFAULT_START_MINS)
        };
    }

    public int[] getEndTime() {
        SharedPreferences sp = getSharedPrefs();

        return new int[]{
                sp.getInt(DayProgress.KEY_END_HRS, DayProgress.DEFAULT_END_HRS),
                sp.getInt(DayProgress.KEY_END_MINS, DayProgress.DEFAULT_END_MINS)
        };
    }

    public boolean getShowDecimals() {
        SharedPreferences sp = getSharedPrefs();

        return sp.getBoolean(DayProgress.KEY_DAY_SHOWDECIMALS, false);
    }

    /**
     * time[0] must be the hour and time[1] the minute; both are written in one commit.
     */
    public void setStartTime(int[] time) {
        SharedPreferences sp = getSharedPrefs();

        SharedPreferences.Editor e = sp.edit();
        e.putInt(DayProgress.KEY_START_HRS, time[0]);
        e.putInt(DayProgress.KEY_START_MINS, time[1]);
        e.commit();
    }

    public void setEndTime(int[] time) {
        SharedPreferences sp = getSharedPrefs();

        SharedPreferences.Editor e = sp.edit();
        e.putInt(DayProgress.KEY_END_HRS, time[0]);
        e.putInt(DayProgress.KEY_END_MINS, time[1]);
        e.commit();
    }

    public void setShowDecimals(boolean showDecimals) {
        SharedPreferences sp = getSharedPrefs();

        SharedPreferences.Editor e = sp.edit();
        e.putBoolean(DayProgress.KEY_DAY_SHOWDECIMALS, showDecimals);
        e.commit();
    }

    @Override
    public State calc() {
        State state = new State();

        int[] startTime = getStartTime();
        int[] endTime = getEndTime();

        // normal progress
        state.progress = Utils.calc24HProgress(startTime, endTime, 0);

        // A NaN progress means the current time is outside the day window, so the night branch is
        // taken.
        if (!Float.isNaN(state.progress)) {
            state.segment = SEGMENT_DAY;
            state.title = context.getResources().getString(R.string.progress_day_title);
            state.colorConst = COLOR_SKYBLUE;
        } else {
            // night progress
            state.progress = Utils.calc24HProgress(endTime, startTime);
            state.segment = SEGMENT_NIGHT;
            state.title = context.getResources().getString(R.string.progress_night_title);
            state.colorConst = COLOR_NIGHTBLUE;
        }

        // Showing decimals means two decimal places; otherwise none.
        state.decimals = this.getShowDecimals() ? 2 : 0;

        return state;
    }
}
