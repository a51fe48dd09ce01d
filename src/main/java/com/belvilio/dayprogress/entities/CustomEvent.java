/*
 * A serializable one-off event with a title, start and end as epoch milliseconds, two notification
 * flags, a decimals count and a color constant. The private Calendar helpers split a timestamp
 * into local {year, month, day} or {hour, minute} arrays and write such parts back into a
 * timestamp. This lets the public getters and setters edit the date and the time of start or end
 * independently, keeping the other part. getNotificationUri gives each event and notification type
 * its own URI.
 */
package com.belvilio.dayprogress.entities;

import android.net.Uri;
import android.text.format.DateUtils;

import com.belvilio.dayprogress.progress.Progress;

import java.io.Serializable;
import java.util.Calendar;

public class CustomEvent implements Serializable {
    /**
     * Values passed as the fragment of getNotificationUri to tell the start and end notifications
     * apart.
     */
    public static final String NOTIFY_START = "notifyStart";
    public static final String NOTIFY_END = "notifyEnd";

    public long id = -1;
    public String title;
    public long start = -1;
    public long end = -1;
    public boolean notifyStart = false;
    public boolean notifyEnd = false;
    public int decimals = 0;
    public int colorConst = Progress.COLOR_YELLOW;

    /**
     * Seconds and milliseconds are zeroed so a new event starts on a whole minute, e.g.
     * 14:37:22.500 becomes 14:37:00.000 and the end is 15:37:00.000.
     */
    public CustomEvent() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        start = c.getTimeInMillis();
        end = start + DateUtils.HOUR_IN_MILLIS;
    }

    /**
     * Uses the default time zone; the month is Calendar's zero-based month, where 0 is January.
     */
    private static int[] getLocalDate(long time) {
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(time);

        int[] ymd = new int[3];
        ymd[0] = date.get(Calendar.YEAR);
        ymd[1] = date.get(Calendar.MONTH);
        ymd[2] = date.get(Calendar.DAY_OF_MONTH);

        return ymd;
    }

    private static int[] getLocalTime(long time) {
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(time);

        int[] hm = new int[2];
        hm[0] = date.get(Calendar.HOUR_OF_DAY);
        hm[1] = date.get(Calendar.MINUTE);

        return hm;
    }

    /**
     * Only year, month and day are replaced; the hour, minute and second of the given time are
     * kept. Nothing here stops end from landing before start; CustomProgress.calc returns null for
     * such an event.
     */
    private static long applyDate(long time, int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(time);

        date.set(Calendar.YEAR, year);
        date.set(Calendar.MONTH, month);
        date.set(Calendar.DAY_OF_MONTH, day);

        return date.getTimeInMillis();
    }

    /**
     * Seconds and milliseconds are carried over from the given time, and the constructor has
     * zeroed them.
     */
    private static long applyTime(long time, int hours, int minutes) {
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(time);

        date.set(Calendar.HOUR_OF_DAY, hours);
        date.set(Calendar.MINUTE, minutes);

        return date.getTimeInMillis();
    }

    public int[] getLocalStartDate() {
        return getLocalDate(start);
    }

    public int[] getLocalEndDate() {
        return getLocalDate(end);
    }

    public int[] getLocalStartTime() {
        return getLocalTime(start);
    }

    public int[] getLocalEndTime() {
        return getLocalTime(end);
    }

    public void setStartDate(int year, int month, int day) {
        start = applyDate(start, year, month, day);
    }

    public void setEndDate(int year, int month, int day) {
        end = applyDate(end, year, month, day);
    }


    public void setStartTime(int hours, int minutes) {
        start = applyTime(start, hours, minutes);
    }

    public void setEndTime(int hours, int minutes) {
        end = applyTime(end, hours, minutes);
    }

    public Uri getNotificationUri(String type) {
        return new Uri.Builder().scheme("entity")
                .authority("custom_event")
                .appendPath(Long.toString(id))
                .fragment(type)
                .build();
    }
}
