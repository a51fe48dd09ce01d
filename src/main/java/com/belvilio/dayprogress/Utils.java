package com.belvilio.dayprogress;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utils {

  /**
   * s must be non-empty, since substring(0,1) on "" throws.
   */
  public static String capitalizeFirst(String s){
    return s.substring(0,1).toUpperCase() + s.substring(1);
  }

  /**
   * Generates a human-readable string of the date given in milliseconds.
   * @param mills time in milliseconds
   * @return formatted date string (ex.: Oct 15, 2015)
   */
  public static String dateString(long mills){
    return new SimpleDateFormat("MMM d, yyyy").format(new Date(mills));
  }

  /**
   * Generates a human-readable string of the time given in milliseconds.
   * @param mills time in milliseconds
   * @return formatted time string (ex.: 2:20 PM)
   */
  public static String timeString(Context context, long mills){
    boolean is24 = android.text.format.DateFormat.is24HourFormat(context);
    // The pattern follows the device's 12h/24h setting.
    SimpleDateFormat sdf = is24 ? new SimpleDateFormat("H:mm") : new SimpleDateFormat("h:mm aa");
    return sdf.format(new Date(mills));
  }

  /**
   * Generates a human-readable string of the time given in hours and mins, according to locale's
   * 24h/12h setting
   * @param context context used to retrieve locale
   * @param hour hour of day (0..23)
   * @param min minute of hour
   * @return formatted time string
   */
  public static String timeString(Context context, int hour, int min){
    Calendar cal = Calendar.getInstance();
    cal.set(Calendar.HOUR_OF_DAY, hour);
    cal.set(Calendar.MINUTE, min);
    if (android.text.format.DateFormat.is24HourFormat(context)){
      return String.valueOf(hour) + ":" +
              String.format(Locale.US, "%02d", min);
    } else {
      // Calendar.HOUR is 0 at noon and midnight, so it is shown as 12. For example, hour 0 gives
      // "12:05 am" and hour 13 gives "1:05 pm".
      String h = cal.get(Calendar.HOUR) == 0 ? "12" :
              String.valueOf(cal.get(Calendar.HOUR));
      String ampm = cal.get(Calendar.AM_PM) == 0 ? "am" : "pm";
      return h + ":" + String.format(Locale.US, "%02d", min) + " " + ampm;
    }
  }

  /**
   * Calculates the progress of a daily progress by index according to the current time
   * @param from a time in the format {HOUR_START, MIN_START}
   * @param to a time in the format {HOUR_END, MIN_END}
   * @return the progress in a range 0..1, in which 1 is finished, or NaN if
   * the progress is not active
   */
  public static float calc24HProgress(int[] from, int[] to){
    // Both ends are converted to seconds since midnight.
    int startSec = from[0] * 60*60 + from[1] * 60;
    int endSec = to[0] * 60*60 + to[1] * 60;
    if (endSec < startSec) endSec += 24*60*60;  // add a day if progress spans midnight
    int durSec = endSec - startSec;
    Calendar cal = Calendar.getInstance();
    int now = cal.get(Calendar.HOUR_OF_DAY)*60*60 + cal.get(Calendar.MINUTE)*60
            + cal.get(Calendar.SECOND); // time from midnight
    // Shifting now by a day also applies to ranges that do not span midnight. From 09:00 to 17:00
    // at 08:00, now becomes 32h, which is past the end, so the result is NaN. Equal from and to
    // never count as active. For example, with 22:00 to 02:00 at 01:00: (90000 - 79200) / 14400 =
    // 0.75.
    if (now < startSec) now += 24*60*60;  // add a day if progress spans midnight
    // if progress is already finished / not currently active
    boolean active = now >= startSec && now < endSec;
    if (active) return (now - (float)startSec) / durSec;
    else return Float.NaN;
  }

  /**
   * Offsets the progress of a daily progress by a number of percentage points
   * @param from a time in the format {HOUR_START, MIN_START}
   * @param to a time in the format {HOUR_END, MIN_END}
   * @param offset percentage point offset (-100,100)
   * @return the progress in a range 0..1, in which 1 is finished, or NaN
   * if the progress is not active
   */
  public static float calc24HProgress(int[] from, int[] to, int offset){
    float prog = calc24HProgress(from, to);
    if (Float.isNaN(prog)) return prog;
    return Math.max(0f, Math.min(1f, prog + offset/100f));
  }

  /**
   * Calculates the current progress of a weekly progress by index. If progress is segmented into
   * two different progress times (one normal and the other one wrapping around the week), the
   * time from the normal segment is increasing and the wrapping segment is decreasing
   * @param from progress start time (min since week start)
   * @param to progress end time (min since week start)
   * @return a segmented progress data struct containing the progress in a range 0..1, where 1
   * is finished, and the segment (0 normal, 1 wrapping)
   */
  public static SegProgress calc2SegWeekProgress(int from, int to){
    SegProgress prog = new SegProgress();
    // return null if one of the times is invalid
    if (from < 0 || to < 0 || from > 10080 || to > 10080) return null;
    // reverse from and to if to < from
    boolean normal = to >= from;
    // After swapping, [from, to) is the wrapping part, so the segment labels below are inverted.
    if (!normal){
      int temp = from;
      from = to;
      to = temp;
    }
    // calc values based on week start
    int startSec = from * 60;
    int endSec = to * 60;
    Calendar cal = Calendar.getInstance();
    // DAY_OF_WEEK starts at 1 for Sunday, so the week is counted from Sunday midnight. 604800 is
    // the number of seconds in a week.
    int now = (cal.get(Calendar.DAY_OF_WEEK)-1)*24*60*60
            + cal.get(Calendar.HOUR_OF_DAY)*60*60 + cal.get(Calendar.MINUTE)*60
            + cal.get(Calendar.SECOND);   // time from week start in seconds
    // check progress and set result
    float seg1time = endSec - startSec;
    if (now >= startSec && now < endSec){ // in first segment (normal progress)
      prog.progress = (now - (float)startSec) / seg1time;
      prog.segment = normal ? 0 : 1;
    } else if (now < startSec){           // in second segment (wrapping progress)
      // From 1440 to 2880 at Sunday 00:00: (0 + 604800 - 172800) / 518400 ≈ 0.833, which is five
      // of the six days.
      prog.progress = (now + (604800 - (float)endSec)) / (604800 - seg1time);
      prog.segment = normal ? 1 : 0;
    } else {                              // in second segment (wrapping progress)
      prog.progress = (now - (float)endSec) / (604800 - seg1time);
      prog.segment = normal ? 1 : 0;
    }
    return prog;
  }

  /**
   * A segmented progress struct containing the progress in a range 0..1, where 1 is finished,
   * and the segment (0 normal, 1 wrapping)
   */
  public static class SegProgress {
    public float progress = 0f;
    public int segment = 0;
  }

  /**
   * Converts an array of integers into a string.
   * It appends the resulting string to a StringBuilder as a series of
   * comma followed values, which is returned as a string
   * @param ints the integers to join
   * @return the string of integers
   */
  public static String intArrayToString(int[] ints){
    // ints must be non-empty, otherwise deleteCharAt(-1) throws. {1,2,3} gives "1,2,3".
    StringBuilder sb = new StringBuilder();
    for (int i : ints)
      sb.append(i).append(",");
    // remove trailing separator
    sb.deleteCharAt(sb.length()-1);
    return sb.toString();
  }

}
