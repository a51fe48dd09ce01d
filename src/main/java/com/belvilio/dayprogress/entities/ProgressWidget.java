/*
 * One widget's configuration: its id and, for each of two slots, a progress type and a custom
 * event id, where -1 means unset, plus the Progress built for that slot.
 */
package com.belvilio.dayprogress.entities;

import com.belvilio.dayprogress.progress.Progress;

import java.io.Serializable;

public class ProgressWidget implements Serializable {
    public static final int PROGRESS_COUNT = 2;

    public int widgetID = -1;
    public int[] types = {-1, -1};
    public long[] customIDs = {-1L, -1L};

    public Progress[] progresses = {null, null};
}
