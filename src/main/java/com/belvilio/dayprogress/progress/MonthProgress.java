/*
 * Computes how far the current month has run, as a fraction measured in minutes, and fills a
 * Progress.State with a title, a decimal count and a colour. Two boolean preferences are read on
 * every calc() call from the SharedPreferences that Progress opened. One picks between the month's
 * name and a fixed resource string. The other picks between two and zero decimals.
 */
package com.belvilio.dayprogress.progress;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvilio.dayprogress.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class MonthProgress extends Progress {

    public static final String KEY_SHOWNAME    = "com.belvilio.dayprogress.K_MONTH_SHOWNAME";
    public static final String KEY_SHOWDECIMALS = "com.belvilio.dayprogress.K_MONTH_SHOWDECIMALS";

    private int monthTitleResID;

    public MonthProgress(Context context, String prefsName, int monthTitleResID) {
        super(context, prefsName);
        this.monthTitleResID = monthTitleResID;
        this.type = TYPE_MONTH;
    }

    public boolean getShowName() { return getSharedPrefs().getBoolean(KEY_SHOWNAME, false); }
    public void setShowName(boolean showName) {
        SharedPreferences.Editor editor = getSharedPrefs().edit();
        editor.putBoolean(KEY_SHOWNAME, showName);
        // commit writes synchronously, so the next calc() already sees the new value.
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

        Calendar cal = Calendar.getInstance();

        // Title
        if (getShowName()) {
            // LLLL gives the standalone full month name in the default locale. capitalizeFirst
            // upper-cases its first letter, which some locales return in lower case.
            SimpleDateFormat displayFormat = new SimpleDateFormat("LLLL", Locale.getDefault());
            state.title = Utils.capitalizeFirst(displayFormat.format(cal.getTime()));
        } else {
            state.title = context.getResources().getString(monthTitleResID);
        }

        state.decimals = (getShowDecimals() ? 2 : 0);

        state.colorConst = Progress.COLOR_TEAL;

        // Seconds are ignored, so progress steps once per minute. Example: a 30-day month on day
        // 16 at 12:00 gives 22320 of 43200 minutes, about 0.517. getActualMaximum keeps February
        // and 31-day months correct.
        int totalMins = cal.getActualMaximum(Calendar.DAY_OF_MONTH) * 24 * 60;
        int minsGone  = (cal.get(Calendar.DATE) - 1) * 24 * 60 + cal.get(Calendar.HOUR_OF_DAY) * 60;
        int minsNow   = minsGone + cal.get(Calendar.MINUTE);
        state.progress = (float)minsNow / totalMins;

        return state;
    }
}
