package com.belvilio.dayprogress;

import android.content.Context;

import com.belvilio.dayprogress.entities.CustomEvent;
import com.belvilio.dayprogress.progress.CustomProgress;
import com.belvilio.dayprogress.progress.DailyEventProgress;
import com.belvilio.dayprogress.progress.DayProgress;
import com.belvilio.dayprogress.progress.MonthProgress;
import com.belvilio.dayprogress.progress.Progress;
import com.belvilio.dayprogress.progress.WeekSegProgress;
import com.belvilio.dayprogress.progress.YearProgress;

public class ProgressCreator
{
    /**
     * Passes a null parameter, so TYPE_CUSTOM builds a CustomProgress with a null event.
     */
    public static Progress create(Context context, int progressId)
    {
        return create(context, progressId, null);
    }

    /**
     * Returns null for any id not listed, so callers must check. parameter is read only for TYPE_CUSTOM,
     * where it must be a CustomEvent or null; any other type throws ClassCastException.
     */
    public static Progress create(Context context, int progressId, Object parameter)
    {
        switch (progressId)
        {
            case Progress.TYPE_DAY:
                return new DayProgress(context, Keys.SP_MAIN);
            case Progress.TYPE_WEEK_SEGMENTED:
                return new WeekSegProgress(context, Keys.SP_MAIN, R.string.progress_weekdays_title, R.string.progress_weekend_title);
            case Progress.TYPE_MONTH:
                return new MonthProgress(context, Keys.SP_MAIN, R.string.progress_month_title);
            case Progress.TYPE_YEAR:
                return new YearProgress(context, Keys.SP_MAIN, R.string.progress_year_title);
            case Progress.TYPE_DAILY:
                return new DailyEventProgress(context, Keys.SP_MAIN);
            case Progress.TYPE_CUSTOM:
                return new CustomProgress(context, Keys.SP_MAIN, (CustomEvent)parameter);
        }
        return null;
    }
}
