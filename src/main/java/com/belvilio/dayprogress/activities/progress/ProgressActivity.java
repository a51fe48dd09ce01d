/*
 * Base screen for editing one progress, typed by the progress class a subclass edits. onCreate
 * first gets the progress from the subclass's initProgress. It then sets the shared layout,
 * inflates the subclass's sublayout into a scrolled or non-scrolled stub, wires the done button,
 * and draws the progress once. Subclasses must call super.onCreate before they use getProgress or
 * their own views. While the screen is resumed, a Handler redraws the progress every
 * OverviewActivity.INTERVAL_PROGRESS_UPDATE, and the done button closes the screen with
 * Results.UPDATED.
 */
package com.belvilio.dayprogress.activities.progress;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.belvilio.dayprogress.ProgressViewUpdater;
import com.belvilio.dayprogress.R;
import com.belvilio.dayprogress.activities.OverviewActivity;
import com.belvilio.dayprogress.activities.Results;
import com.belvilio.dayprogress.progress.Progress;
import com.belvilio.dayprogress.ui.IconTextButton;

public abstract class ProgressActivity<ProgressClass extends Progress> extends AppCompatActivity {

    private ProgressClass progress;

    protected View progressView;
    protected IconTextButton doneButton;

    private Handler handler = new Handler();

    /**
     * Subclasses copy the progress's decimals flag here and keep it matched to their switch; this
     * class never reads it.
     */
    protected boolean showDecimals = false;

    public ProgressClass getProgress() {
        return this.progress;
    }
    public Button getDoneButton() {
        return doneButton;
    }

    protected abstract int getSublayoutResID();
    protected abstract ProgressClass initProgress(Bundle savedInstanceState);

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The progress is created before setContentView, so getProgress is ready by the time a
        // subclass's call to super.onCreate returns.
        progress = initProgress(savedInstanceState);

        setContentView(R.layout.activity_progress);

        // A negative id means there is no scrolled sublayout, and only then is the non-scrolled
        // one tried. If both ids are -1, no sublayout is inflated.
        if (getSublayoutResID() > -1) {
            ViewStub stub = (ViewStub) findViewById(R.id.sublayout_stub);
            stub.setLayoutResource(getSublayoutResID());
            stub.inflate();
        }
        else if (getNonScrolledSublayoutResID() > -1) {
            ViewStub stub = (ViewStub) findViewById(R.id.sublayout_nonscrolled_stub);
            stub.setLayoutResource(getNonScrolledSublayoutResID());
            stub.inflate();

            // When the non-scrolled sublayout is used, the scroller is set to wrap its content
            // with weight 0. It then no longer takes a weighted share of the LinearLayout's spare
            // space.
            ScrollView scroller = (ScrollView) findViewById(R.id.scroller);
            LinearLayout.LayoutParams scrollerParams = (LinearLayout.LayoutParams) scroller.getLayoutParams();
            scrollerParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            scrollerParams.weight = 0;
            scroller.setLayoutParams(scrollerParams);
        }

        progressView = findViewById(R.id.progressview);

        doneButton = (IconTextButton) findViewById(R.id.done);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDoneButtonClick(v);
            }
        });

        updateProgressView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first periodic redraw comes one interval after resuming; onCreate has already drawn
        // once.
        handler.postDelayed(updateProgressRunnable, OverviewActivity.INTERVAL_PROGRESS_UPDATE);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Removing the callback ends the self-posting loop, so no redraws run while the screen is
        // paused.
        handler.removeCallbacks(updateProgressRunnable);
    }

    protected int getNonScrolledSublayoutResID() {
        return -1;
    }

    public void onDoneButtonClick(View v) {
        // UPDATED is what the caller receives when the user presses done.
        setResult(Results.UPDATED);
        finish();
    }

    protected void updateProgressView() {
        ProgressViewUpdater.getI().update(this, progressView, progress);
    }

    private Runnable updateProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgressView();
            // The runnable posts itself again, giving one redraw per interval until onPause
            // removes it.
            handler.postDelayed(updateProgressRunnable, OverviewActivity.INTERVAL_PROGRESS_UPDATE);
        }
    };

    /**
     * Type ids must match the ones the subclasses pass to ProgressCreator.create. Any
     * other id returns null.
     */
    public static Class<? extends ProgressActivity<?>> getProgressActivityClass(int progressType) {
        switch (progressType) {
            case Progress.TYPE_CUSTOM: return CustomProgressActivity.class;
            case Progress.TYPE_DAY: return DayProgressActivity.class;
            case Progress.TYPE_WEEK_SEGMENTED: return WeekSegProgressActivity.class;
            case Progress.TYPE_MONTH: return MonthProgressActivity.class;
            case Progress.TYPE_YEAR: return YearProgressActivity.class;
            case Progress.TYPE_DAILY: return DailyEventsActivity.class;
            default:
                return null;
        }
    }
}
