package com.belvilio.dayprogress;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;
import android.util.SparseIntArray;

/**
 * Color tables keyed by ids 1 to 9 and 16 to 18, built once from resources.
 */
public class ProgressColors
{
    private SparseIntArray colors;
    public SparseIntArray getColors()
    {
        return colors;
    }

    private SparseArray<int[]> colorSets;
    public SparseArray<int[]> getColorSets()
    {
        return colorSets;
    }

    private static ProgressColors instance = null;
    /**
     * The first call fixes the tables for the life of the process. A null context there leaves
     * both getters returning null, and later calls with a real context do not rebuild them.
     */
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
        if (context == null)
        {
            return;
        }

        init(context);
    }

    private void init(Context context)
    {
        Resources res = context.getResources();

        // Each entry holds the _p2 color, equal to element 1 of the colorSets pair with the same
        // key.
        colors = new SparseIntArray();
        colors.put(1, res.getColor(R.color.yellow_p2));
        colors.put(2, res.getColor(R.color.red_p2));
        colors.put(3, res.getColor(R.color.green_p2));
        colors.put(4, res.getColor(R.color.blue_p2));
        colors.put(5, res.getColor(R.color.purple_p2));
        colors.put(6, res.getColor(R.color.skyblue_p2));
        colors.put(7, res.getColor(R.color.nightblue_p2));
        colors.put(8, res.getColor(R.color.brown_p2));
        colors.put(9, res.getColor(R.color.grassgreen_p2));
        // Ids 10 to 15 are absent: get returns 0 here and null from colorSets.
        colors.put(16, res.getColor(R.color.teal_p2));
        colors.put(17, res.getColor(R.color.icewhite_p2));
        colors.put(18, res.getColor(R.color.periwinkle_p2));

        colorSets = new SparseArray<>();
        // Each pair is {p1, p2}, always in that order.
        colorSets.put(1, new int[]{res.getColor(R.color.yellow_p1), res.getColor(R.color.yellow_p2)});
        colorSets.put(2, new int[]{res.getColor(R.color.red_p1), res.getColor(R.color.red_p2)});
        colorSets.put(3, new int[]{res.getColor(R.color.green_p1), res.getColor(R.color.green_p2)});
        colorSets.put(4, new int[]{res.getColor(R.color.blue_p1), res.getColor(R.color.blue_p2)});
        colorSets.put(5, new int[]{res.getColor(R.color.purple_p1), res.getColor(R.color.purple_p2)});
        colorSets.put(6, new int[]{res.getColor(R.color.skyblue_p1), res.getColor(R.color.skyblue_p2)});
        colorSets.put(7, new int[]{res.getColor(R.color.nightblue_p1), res.getColor(R.color.nightblue_p2)});
        colorSets.put(8, new int[]{res.getColor(R.color.brown_p1), res.getColor(R.color.brown_p2)});
        colorSets.put(9, new int[]{res.getColor(R.color.grassgreen_p1), res.getColor(R.color.grassgreen_p2)});
        colorSets.put(16, new int[]{res.getColor(R.color.teal_p1), res.getColor(R.color.teal_p2)});
        colorSets.put(17, new int[]{res.getColor(R.color.icewhite_p1), res.getColor(R.color.icewhite_p2)});
        colorSets.put(18, new int[]{res.getColor(R.color.periwinkle_p1), res.getColor(R.color.periwinkle_p2)});
    }
}
