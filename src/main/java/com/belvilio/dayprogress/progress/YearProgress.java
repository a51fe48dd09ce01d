/*
 * Computes the fraction of the current year that has passed, in whole minutes, and wraps it in a
 * Progress.State. Stored preferences choose the title (the numeric year or a fixed resource
 * string) and the decimal count (two or zero). The colour is always COLOR_ICEWHITE.
 */
package com.belvilio.dayprogress.progress;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class YearProgress extends Progress {

    public static final String KEY_SHOWNAME     = "com.belvilio.dayprogress.K_YEAR_SHOWNAME";
    public static final String KEY_SHOWDECIMALS = "com.belvilio.dayprogress.K_YEAR_SHOWDECIMALS";

    private int yearTitleResID;

    public YearProgress(Context context, String prefsName, int yearTitleResID) {
        super(context, prefsName);
        this.yearTitleResID = yearTitleResID;
        this.type = TYPE_YEAR;
    }

    public boolean getShowName() { return getSharedPrefs().getBoolean(KEY_SHOWNAME, false); }
    public void setShowName(boolean showName) {
        SharedPreferences.Editor editor = getSharedPrefs().edit();
        editor.putBoolean(KEY_SHOWNAME, showName);
        editor.commit();
    }

    public boolean getShowDecimals() { return getSharedPrefs().getBoolean(KEY_SHOWDECIMALS, false); }
    public void setShowDecimals(boolean showDecimals) {
        SharedPreferences.Editor editor = getSharedPrefs().edit();
        editor.putBoolean(KEY_SHOWDECIMALS, showDecimals);
        editor.commit();
    }

    @Override
    public State calc() {
        State state = new State();

        Calendar cal = GregorianCalendar.getInstance();

        // Title
        if (getShowName()) {
            // The title is the plain year number with no grouping separators.
            state.title = Integer.toString(cal.get(Calendar.YEAR));
        } else {
            state.title = context.getResources().getString(yearTitleResID);
        }

        state.decimals = (getShowDecimals() ? 2 : 0);

        state.colorConst = Progress.COLOR_ICEWHITE;

        int daysGone  = cal.get(Calendar.DAY_OF_YEAR) - 1;
        // getActualMaximum gives 366 in leap years, so the denominator follows the calendar.
        // Example: 1 February at 06:30 in a 365-day year is day 32, so (31*1440 + 360 + 30) /
        // 525600 = 45030 / 525600, about 0.086.
        int totalDays = cal.getActualMaximum(Calendar.DAY_OF_YEAR);

        int minsGone  = daysGone * 24 * 60 + cal.get(Calendar.HOUR_OF_DAY) * 60;
        int totalMins = totalDays * 24 * 60;

        int minsNow    = minsGone + cal.get(Calendar.MINUTE);
        state.progress = (float)minsNow / totalMins;

        return state;
    }
}
