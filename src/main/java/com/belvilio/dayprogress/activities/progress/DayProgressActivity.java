/*
 * Edits a day progress: the clock times that start and end the day, and whether decimals are
 * shown. The base onCreate builds the progress and inflates sub_progress_day. This onCreate then
 * copies the times and the decimals flag into fields and wires the listeners. Tapping a time label
 * opens a TimePickerFragment tagged with a key. onTimeSet writes the picked time into the matching
 * array, stores it on the progress, and redraws the labels and the progress view.
 */
package com.belvilio.dayprogress.activities.progress;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.belvilio.dayprogress.ProgressCreator;
import com.belvilio.dayprogress.R;
import com.belvilio.dayprogress.Utils;
import com.belvilio.dayprogress.activities.TimePickerFragment;
import com.belvilio.dayprogress.activities.TimePickerListener;
import com.belvilio.dayprogress.progress.DayProgress;
import com.belvilio.dayprogress.progress.Progress;

public class DayProgressActivity extends ProgressActivity<DayProgress> implements TimePickerListener {

    private TextView startTimeTV;
    private TextView endTimeTV;
    private Switch decimalsSwitch;

    /**
     * Each time is {hour, minute}. onCreate replaces these defaults with the progress's own values
     * before any view reads them.
     */
    private int[] startTime = {7, 0};
    private int[] endTime = {23, 0};

    protected DayProgress initProgress(Bundle savedInstanceState) {
        return (DayProgress) ProgressCreator.create(this, Progress.TYPE_DAY);
    }

    protected int getSublayoutResID() {
        return R.layout.sub_progress_day;
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View sublayout = findViewById(R.id.sublayout);
        startTimeTV = (TextView) sublayout.findViewById(R.id.start_time);
        endTimeTV = (TextView) sublayout.findViewById(R.id.end_time);
        decimalsSwitch = (Switch) sublayout.findViewById(R.id.decimals);

        // This must run after super.onCreate, because that is where the progress is created.
        this.startTime = getProgress().getStartTime();
        this.endTime = getProgress().getEndTime();
        this.showDecimals = getProgress().getShowDecimals();

        View.OnClickListener onTimeClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTimeClick(v);
            }
        };
        startTimeTV.setOnClickListener(onTimeClick);
        endTimeTV.setOnClickListener(onTimeClick);
        decimalsSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field changes along with the progress, so a later updateUI leaves the switch
                // in its new state.
                DayProgressActivity.this.showDecimals = decimalsSwitch.isChecked();
                getProgress().setShowDecimals(decimalsSwitch.isChecked());
                updateProgressView();
            }
        });

        updateUI();
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void updateUI() {
        startTimeTV.setText(Utils.timeString(this, startTime[0], startTime[1]));
        endTimeTV.setText(Utils.timeString(this, endTime[0], endTime[1]));
        decimalsSwitch.setChecked(showDecimals);
    }

    public void onTimeClick(View v) {
        String key = null;
        int[] time = null;

        if (v.getId() == R.id.start_time) {
            key = DayProgress.KEY_START;
            time = startTime;
        }
        else if (v.getId() == R.id.end_time) {
            key = DayProgress.KEY_END;
            time = endTime;
        }

        // A view that is neither time label leaves key null and opens no picker.
        if (key == null) return;
        Bundle args = new Bundle();
        // The picker is seeded with the stored value; for {7, 0} it gets 7 hours and 0 minutes.
        args.putInt(TimePickerFragment.KEY_HRS, time[0]);
        args.putInt(TimePickerFragment.KEY_MINS, time[1]);
        TimePickerFragment fragment = new TimePickerFragment();
        fragment.setArguments(args);
        // The key becomes the fragment tag, and onTimeSet branches on the same KEY_START and
        // KEY_END values.
        fragment.show(getFragmentManager(), key);
    }

    public void onTimeSet(String key, int hrs, int mins) {
        if (key.equals(DayProgress.KEY_START)) {
            startTime[0] = hrs;
            startTime[1] = mins;
            getProgress().setStartTime(startTime);
        }
        else if (key.equals(DayProgress.KEY_END)) {
            endTime[0] = hrs;
            endTime[1] = mins;
            getProgress().setEndTime(endTime);
        }
        else {
            // An unrecognized key changes nothing and skips both redraws.
            return;
        }

        updateUI();
        updateProgressView();
    }
}
