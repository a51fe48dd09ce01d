/*
 * Base for every progress kind. It opens a private SharedPreferences file by name for the
 * subclass's settings and keeps the Context for resource lookups. It leaves calc() to build a
 * fresh State describing the current moment. Subclasses set type in their constructors.
 */
package com.belvilio.dayprogress.progress;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class Progress {

    /**
     * Result of one calc() call. Fields a subclass does not set keep these defaults, so an unset
     * colour stays COLOR_YELLOW and an unset title stays empty.
     */
    public static class State {
       public float   progress   = 0;
       public int     decimals   = 0;
       public int     segment    = 0;
       public boolean finished   = false;
       public String  title      = "";
       public String  desc       = "";
       public int     colorConst = COLOR_YELLOW;
    }

    /**
     * Type ids are not contiguous (1 to 4, then 160 and 161), so compare them by value only.
     */
    public static final int TYPE_CUSTOM =  161;
    public static final int TYPE_DAILY  =  160;
    public static final int TYPE_DAY    =   1;
    public static final int TYPE_WEEK_SEGMENTED = 2;
    public static final int TYPE_MONTH  =   3;
    public static final int TYPE_YEAR   =   4;

    public static final int COLOR_YELLOW   =   1;
    public static final int COLOR_RED      =   2;
    public static final int COLOR_GREEN    =   3;
    public static final int COLOR_BLUE     =   4;
    public static final int COLOR_PURPLE   =   5;
    public static final int COLOR_SKYBLUE  =   6;
    public static final int COLOR_NIGHTBLUE =  7;
    public static final int COLOR_BROWN    =   8;
    public static final int COLOR_GRASSGREEN = 9;
    /**
     * Colour ids jump from 9 to 16, so code must not assume they form a contiguous range.
     */
    public static final int COLOR_TEAL     =  16;
    public static final int COLOR_ICEWHITE =  17;
    public static final int COLOR_PERIWINKLE = 18;

    private SharedPreferences sharedPrefs;

    protected Context context;
    protected SharedPreferences getSharedPrefs() { return sharedPrefs; }

    public Progress(Context context, String prefsName) {
        this.context = context;
        // Instances created with the same prefsName share one stored settings file.
        this.sharedPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public abstract State calc();

    // Identifies the kind of progress (one of the TYPE_* constants)
    public int type;
}
