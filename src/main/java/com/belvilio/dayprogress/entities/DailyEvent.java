/*
 * A serializable event that repeats on chosen weekdays. By default it runs from 12:00 to 13:00
 * every day, with start and end held as {hour, minute} arrays.
 */
package com.belvilio.dayprogress.entities;

import android.content.Context;

import com.belvilio.dayprogress.Utils;
import com.belvilio.dayprogress.progress.Progress;

import java.io.Serializable;

public class DailyEvent implements Serializable {
    public long id = -1;
    public String title;
    public int[] startTime = new int[]{12, 0};
    public int[] endTime = new int[]{13, 0};
    /**
     * Index 0 is Sunday through 6 for Saturday, because DailyEventProgress.isToday indexes it with
     * DAY_OF_WEEK - 1.
     */
    public boolean[] repeat = new boolean[]{true, true, true, true, true, true, true};
    public boolean notify = false;
    public int decimals = 0;
    public int colorConst = Progress.COLOR_YELLOW;

    /**
     * Minutes since midnight, e.g. {13, 30} gives 13 * 60 + 30 = 810.
     */
    public int getStartTimeInMin() {
        return startTime[0] * 60 + startTime[1];
    }

    public int getEndTimeInMin() {
        return endTime[0] * 60 + endTime[1];
    }

    public String getTimeRange(Context context) {
        return Utils.timeString(context, startTime[0], startTime[1])
                + " – " + Utils.timeString(context, endTime[0], endTime[1]);
    }
}
