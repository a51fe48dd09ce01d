/*
 * Edits two display flags of a year progress: whether the year name is shown and whether decimals
 * are shown. After the base onCreate creates the progress and inflates sub_progress_year, both
 * flags are copied from the progress. Toggling either switch stores the new state on the progress
 * and redraws the progress view. updateUI applies the copied flags to the switches.
 */
package com.belvilio.dayprogress.activities.progress;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Switch;

import com.belvilio.dayprogress.ProgressCreator;
import com.belvilio.dayprogress.R;
import com.belvilio.dayprogress.progress.Progress;
import com.belvilio.dayprogress.progress.YearProgress;

/**
 * Editor for the year progress. It is created with TYPE_YEAR, which getProgressActivityClass maps
 * back to this class.
 */
public class YearProgressActivity extends ProgressActivity<YearProgress> {

    private Switch nameSwitch;
    private Switch decimalsSwitch;

    /**
     * Set once from the progress in onCreate and used only to set the name switch in updateUI.
     */
    private boolean showName;

    protected YearProgress initProgress(Bundle savedInstanceState) {
        return (YearProgress) ProgressCreator.create(this, Progress.TYPE_YEAR);
    }

    protected int getSublayoutResID() {
        return R.layout.sub_progress_year;
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View sublayout = findViewById(R.id.sublayout);
        nameSwitch = (Switch) sublayout.findViewById(R.id.year_name);
        decimalsSwitch = (Switch) sublayout.findViewById(R.id.decimals);

        // These reads depend on super.onCreate having already created the progress.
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
                YearProgressActivity.this.showDecimals = decimalsSwitch.isChecked();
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
