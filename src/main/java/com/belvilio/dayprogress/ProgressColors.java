/*
 * Builds two color lookups from resources on the first getI call and caches them in a static
 * instance. colors maps each Progress.COLOR_* key to its p2 color. colorSets maps the same keys to
 * a two-element array of the p1 and p2 colors, in that order. Later getI calls return the cached
 * object and ignore their context.
 */
package com.belvilio.dayprogress;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.belvilio.dayprogress.progress.Progress;

/**
 * Color tables keyed by the Progress.COLOR_* values, built once from resources.
 */
public class ProgressColors
{
    /**
     * Null when the instance was created with a null context; getColors then returns null.
     */
    private SparseIntArray colors;
    public SparseIntArray getColors()
    {
        return colors;
    }

    private SparseArray<int[]> colorSets;
    public SparseArray<int[]> getColorSets()
    {
        // Hands out the live SparseArray; arrays fetched from it are the stored ones, so writing
        // into one changes it for every later caller.
        return colorSets;
    }

    /**
     * Set once and never reset, so a first call with a null context leaves every later caller with
     * null tables.
     */
    private static ProgressColors instance = null;
    public static ProgressColors getI(Context context)
    {
        if (instance == null)
        {
            instance = new ProgressColors(context);
        }
        return instance;
    }

    private ProgressColors(Context context)
    {
        super();
        // Returns early with colors and colorSets still null instead of failing on getResources.
        if (context == null)
        {
            return;
        }

        init(context);
    }

    private void init(Context context)
    {
        Resources res = context.getResources();

        // Both tables must list the same keys; a key added only to colors gets a value from
        // getColors but null from getColorSets.
        colors = new SparseIntArray();
        colors.put(Progress.COLOR_YELLOW, res.getColor(R.color.yellow_p2));
        colors.put(Progress.COLOR_RED, res.getColor(R.color.red_p2));
        colors.put(Progress.COLOR_GREEN, res.getColor(R.color.green_p2));
        colors.put(Progress.COLOR_BLUE, res.getColor(R.color.blue_p2));
        colors.put(Progress.COLOR_PURPLE, res.getColor(R.color.purple_p2));
        colors.put(Progress.COLOR_SKYBLUE, res.getColor(R.color.skyblue_p2));
        colors.put(Progress.COLOR_NIGHTBLUE, res.getColor(R.color.nightblue_p2));
        colors.put(Progress.COLOR_BROWN, res.getColor(R.color.brown_p2));
        colors.put(Progress.COLOR_GRASSGREEN, res.getColor(R.color.grassgreen_p2));
        // Keys 10 to 15 are absent: get returns 0 here and null from colorSets.
        colors.put(Progress.COLOR_TEAL, res.getColor(R.color.teal_p2));
        colors.put(Progress.COLOR_ICEWHITE, res.getColor(R.color.icewhite_p2));
        colors.put(Progress.COLOR_PERIWINKLE, res.getColor(R.color.periwinkle_p2));

        // Index 0 holds the p1 color and index 1 the p2 color, which is also the value stored in
        // colors for that key.
        colorSets = new SparseArray<>();
        colorSets.put(Progress.COLOR_YELLOW, new int[]{res.getColor(R.color.yellow_p1), res.getColor(R.color.yellow_p2)});
        colorSets.put(Progress.COLOR_RED, new int[]{res.getColor(R.color.red_p1), res.getColor(R.color.red_p2)});
        colorSets.put(Progress.COLOR_GREEN, new int[]{res.getColor(R.color.green_p1), res.getColor(R.color.green_p2)});
        colorSets.put(Progress.COLOR_BLUE, new int[]{res.getColor(R.color.blue_p1), res.getColor(R.color.blue_p2)});
        colorSets.put(Progress.COLOR_PURPLE, new int[]{res.getColor(R.color.purple_p1), res.getColor(R.color.purple_p2)});
        colorSets.put(Progress.COLOR_SKYBLUE, new int[]{res.getColor(R.color.skyblue_p1), res.getColor(R.color.skyblue_p2)});
        colorSets.put(Progress.COLOR_NIGHTBLUE, new int[]{res.getColor(R.color.nightblue_p1), res.getColor(R.color.nightblue_p2)});
        colorSets.put(Progress.COLOR_BROWN, new int[]{res.getColor(R.color.brown_p1), res.getColor(R.color.brown_p2)});
        colorSets.put(Progress.COLOR_GRASSGREEN, new int[]{res.getColor(R.color.grassgreen_p1), res.getColor(R.color.grassgreen_p2)});
        colorSets.put(Progress.COLOR_TEAL, new int[]{res.getColor(R.color.teal_p1), res.getColor(R.color.teal_p2)});
        colorSets.put(Progress.COLOR_ICEWHITE, new int[]{res.getColor(R.color.icewhite_p1), res.getColor(R.color.icewhite_p2)});
        colorSets.put(Progress.COLOR_PERIWINKLE, new int[]{res.getColor(R.color.periwinkle_p1), res.getColor(R.color.periwinkle_p2)});
    }
}
