/*
 * Edits a segmented-week progress: the day and time the weekend starts, the day and time the
 * weekdays start again, and whether decimals are shown. The base onCreate builds the progress and
 * inflates sub_progress_weekseg. Both boundaries are then read from the progress as decoded
 * DayTime values, and every radio button and time label gets a click listener. Day clicks and
 * picked times edit those DayTime objects in place, write them back through the progress's decoded
 * setters, and redraw the progress view. updateUI pushes the fields back into the radio groups and
 * labels.
 */
package com.belvilio.dayprogress.activities.progress;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.belvilio.dayprogress.ProgressCreator;
import com.belvilio.dayprogress.R;
import com.belvilio.dayprogress.Utils;
import com.belvilio.dayprogress.activities.TimePickerFragment;
import com.belvilio.dayprogress.activities.TimePickerListener;
import com.belvilio.dayprogress.progress.Progress;
import com.belvilio.dayprogress.progress.WeekSegProgress;

public class WeekSegProgressActivity extends ProgressActivity<WeekSegProgress> implements TimePickerListener {

    /**
     * Each DayTime holds a day number and a {hour, minute} time array. The weekend-end controls
     * edit weekdaysStart below.
     */
    private WeekSegProgress.DayTime weekendStart;
    private WeekSegProgress.DayTime weekdaysStart;
    private RadioGroup weekendStartDayRG;
    private RadioGroup weekendEndDayRG;
    private TextView weekendStartTimeTV;
    private TextView weekendEndTimeTV;
    private Switch decimalsSwitch;

    protected WeekSegProgress initProgress(Bundle savedInstanceState) {
        return (WeekSegProgress) ProgressCreator.create(this, Progress.TYPE_WEEK_SEGMENTED);
    }

    protected int getSublayoutResID() {
        return R.layout.sub_progress_weekseg;
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View sublayout = findViewById(R.id.sublayout);
        weekendStartDayRG = (RadioGroup) sublayout.findViewById(R.id.weekend_start_day);
        weekendEndDayRG = (RadioGroup) sublayout.findViewById(R.id.weekend_end_day);
        weekendStartTimeTV = (TextView) sublayout.findViewById(R.id.weekend_start_time);
        weekendEndTimeTV = (TextView) sublayout.findViewById(R.id.weekend_end_time);
        decimalsSwitch = (Switch) sublayout.findViewById(R.id.decimals);

        weekdaysStart = getProgress().getWeekdaysStartDecoded();
        weekendStart = getProgress().getWeekendStartDecoded();
        showDecimals = getProgress().getShowDecimals();

        View.OnClickListener onDayClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDayClick(v);
            }
        };
        // The listeners go on each child button, not on the group, so onDayClick receives the
        // button and finds its group through getParent.
        for (int i = 0; i < weekendStartDayRG.getChildCount(); i ++) {
            weekendStartDayRG.getChildAt(i).setOnClickListener(onDayClick);
        }
        for (int i = 0; i < weekendEndDayRG.getChildCount(); i ++) {
            weekendEndDayRG.getChildAt(i).setOnClickListener(onDayClick);
        }

        View.OnClickListener onTimeClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTimeClick(v);
            }
        };
        weekendStartTimeTV.setOnClickListener(onTimeClick);
        weekendEndTimeTV.setOnClickListener(onTimeClick);
        decimalsSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeekSegProgressActivity.this.showDecimals = decimalsSwitch.isChecked();
                getProgress().setShowDecimals(decimalsSwitch.isChecked());
                updateProgressView();
            }
        });

        updateUI();
    }

    public void updateUI() {
        // Only days 5 and 6 have a start button. Any other day leaves the group's checked button
        // as it was.
        switch (weekendStart.day) {
            case 5:
                weekendStartDayRG.check(R.id.start_fri); break;
            case 6:
                weekendStartDayRG.check(R.id.start_sat); break;
        }
        weekendStartTimeTV.setText(Utils.timeString(this, weekendStart.time[0], weekendStart.time[1]));

        // Likewise, only days 0 and 1 map to end buttons.
        switch (weekdaysStart.day) {
            case 0:
                weekendEndDayRG.check(R.id.end_sun); break;
            case 1:
                weekendEndDayRG.check(R.id.end_mon); break;
        }
        weekendEndTimeTV.setText(Utils.timeString(this, weekdaysStart.time[0], weekdaysStart.time[1]));

        decimalsSwitch.setChecked(showDecimals);
    }

    public void onDayClick(View v) {
        // The parent is the group the clicked button belongs to. A button with no parent is
        // ignored.
        RadioGroup rg = ((RadioGroup) v.getParent());
        if (rg == null) return;
        // Reads the group's checked button and parses its string tag as the day number. A tag that
        // is not an integer makes parseInt throw.
        RadioButton rb = (RadioButton) findViewById(rg.getCheckedRadioButtonId());
        int day = Integer.parseInt((String) rb.getTag());

        // The groups are compared by reference to choose which boundary the day belongs to.
        if (rg == weekendStartDayRG) {
            weekendStart.day = day;
            getProgress().setWeekendStartDecoded(weekendStart);
        }
        else if (rg == weekendEndDayRG) {
            weekdaysStart.day = day;
            getProgress().setWeekdaysStartDecoded(weekdaysStart);
        }

        updateProgressView();
    }

    public void onTimeClick(View v) {
        String key = null;
        int[] time = null;

        if (v.getId() == R.id.weekend_start_time) {
            key = WeekSegProgress.KEY_WEEKEND_START;
            // The picker is seeded from the chosen boundary's stored hour and minute.
            time = weekendStart.time;
        }
        else if (v.getId() == R.id.weekend_end_time) {
            key = WeekSegProgress.KEY_WEEKDAYS_START;
            time = weekdaysStart.time;
        }

        if (key == null) return;
        Bundle args = new Bundle();
        args.putInt(TimePickerFragment.KEY_HRS, time[0]);
        args.putInt(TimePickerFragment.KEY_MINS, time[1]);
        TimePickerFragment fragment = new TimePickerFragment();
        fragment.setArguments(args);
        // The key is the fragment tag, and it is the value onTimeSet compares against to pick the
        // boundary.
        fragment.show(getFragmentManager(), key);
    }

    public void onTimeSet(String key, int hrs, int mins) {
        if (key.equals(WeekSegProgress.KEY_WEEKEND_START)) {
            // The DayTime is edited in place and then passed to the decoded setter, so the
            // progress gets the new time. The day stays as it was.
            weekendStart.time[0] = hrs;
            weekendStart.time[1] = mins;

            getProgress().setWeekendStartDecoded(weekendStart);
        }
        else if (key.equals(WeekSegProgress.KEY_WEEKDAYS_START)) {
            weekdaysStart.time[0] = hrs;
            weekdaysStart.time[1] = mins;

            getProgress().setWeekdaysStartDecoded(weekdaysStart);
        }
        else {
            // Unknown keys change nothing and skip the redraw.
            return;
        }

        updateUI();
        updateProgressView();
    }
}
