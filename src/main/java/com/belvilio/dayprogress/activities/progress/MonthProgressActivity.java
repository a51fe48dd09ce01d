/*
 * Edits two display flags of a month progress: whether the month name is shown and whether
 * decimals are shown. The base onCreate builds the progress and inflates sub_progress_month. The
 * flags are then read from the progress into fields. Each switch writes its new state straight to
 * the progress and redraws the progress view. updateUI sets both switches from the fields.
 */
package com.belvilio.dayprogress.activities.progress;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Switch;

import com.belvilio.dayprogress.ProgressCreator;
import com.belvilio.dayprogress.R;
import com.belvilio.dayprogress.progress.MonthProgress;
import com.belvilio.dayprogress.progress.Progress;

/**
 * Editor for the month progress. It is created with TYPE_MONTH, which getProgressActivityClass maps
 * back to this class.
 */
public class MonthProgressActivity extends ProgressActivity<MonthProgress> {

    private Switch nameSwitch;
    private Switch decimalsSwitch;

    /**
     * Copied from the progress in onCreate, and read only by updateUI.
     */
    private boolean showName;

    protected MonthProgress initProgress(Bundle savedInstanceState) {
        return (MonthProgress) ProgressCreator.create(this, Progress.TYPE_MONTH);
    }

    protected int getSublayoutResID() {
        return R.layout.sub_progress_month;
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View sublayout = findViewById(R.id.sublayout);
        nameSwitch = (Switch) sublayout.findViewById(R.id.month_name);
        decimalsSwitch = (Switch) sublayout.findViewById(R.id.decimals);

        // Read after super.onCreate, which is where the progress is created.
        showName = getProgress().getShowName();
        showDecimals = getProgress().getShowDecimals();

        nameSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getProgress().setShowName(nameSwitch.isChecked());
                updateProgressView();
            }
        });
        decimalsSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MonthProgressActivity.this.showDecimals = decimalsSwitch.isChecked();
                getProgress().setShowDecimals(decimalsSwitch.isChecked());
                updateProgressView();
            }
        });

        updateUI();
    }

    public void updateUI() {
        nameSwitch.setChecked(showName);
        decimalsSwitch.setChecked(showDecimals);
    }
}
