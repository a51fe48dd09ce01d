/*
 * Checks OverviewActivity's list: which progress rows and saved custom events it shows, that its
 * notice row stays gone once dismissed, and that a result arriving before the first load still
 * leaves a working adapter. openOverview builds the activity, waits for the background loads, then
 * measures and lays out the RecyclerView by hand, so its rows exist as child views. texts then
 * walks that view tree and collects text by view id.
 */
package com.belvilio.dayprogress;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilio.dayprogress.activities.OverviewActivity;
import com.belvilio.dayprogress.activities.Results;
import com.belvilio.dayprogress.db.DBHelper;
import com.belvilio.dayprogress.entities.CustomEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OverviewTest {
    @After public void tearDown() { AppTestSupport.reset(); }

    /**
     * Walks the tree depth first, adding the text of each TextView whose id matches and recursing
     * into every ViewGroup. It fills and returns out, so callers can start each walk from a fresh
     * list.
     */
    static List<String> texts(View view, int id, List<String> out) {
        if (view instanceof TextView && view.getId() == id) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), id, out);
        return out;
    }

    static OverviewActivity openOverview() {
        OverviewActivity activity = Robolectric.buildActivity(OverviewActivity.class).setup().get();
        AppTestSupport.idleAll();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        // Without a measure and layout pass the RecyclerView has no child views; a height of 4000
        // px leaves room for every row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return activity;
    }

    @Test
    public void listsEveryProgressAndSavedCustomEvents() {
        CustomEvent event = new CustomEvent();
        event.title = "Holiday";
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.customEventsTable.add(event);
        db.close();

        OverviewActivity activity = openOverview();
        List<String> titles = texts(activity.findViewById(R.id.list), R.id.title, new ArrayList<>());
        assertTrue(titles.toString(), titles.contains("Holiday"));
        // Either title of each pair may show, so the checks pass whichever one the current moment
        // yields.
        assertTrue(titles.contains("Work week") || titles.contains("Weekend"));
        assertTrue(titles.contains("Day") || titles.contains("Night"));
        // With no daily events saved, the daily row shows this placeholder title.
        assertTrue(titles.contains("No daily event running"));
        assertTrue(titles.contains("Month") && titles.contains("Year"));
    }

    @Test
    public void noticeDismissedForGood() {
        OverviewActivity activity = openOverview();
        String notice = activity.getString(R.string.nowidgets);
        // Exactly one R.id.text view is present before dismissal, and the next line assumes it
        // sits in row 0.
        assertEquals(1, texts(activity.findViewById(R.id.list), R.id.text, new ArrayList<>()).size());

        View dismiss = ((RecyclerView) activity.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.dismiss);
        dismiss.performClick();
        dismiss.performClick();   // a quick second tap while the row is going
        AppTestSupport.idleAll();
        // A new overview is built after finishing this one, so the notice must stay hidden beyond
        // this activity's life.
        activity.finish();

        OverviewActivity again = openOverview();
        assertFalse(texts(again.findViewById(R.id.list), R.id.text, new ArrayList<>()).contains(notice));
    }

    @Test
    public void updatedResultBeforeFirstLoad() {
        // Only create runs, so the UPDATED result arrives before start and before the first load;
        // after start and resume the list must still have an adapter.
        ActivityController<OverviewActivity> controller = Robolectric.buildActivity(OverviewActivity.class).create();
        OverviewActivity activity = controller.get();
        activity.findViewById(R.id.add).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(request, Results.UPDATED, null);
        controller.start().resume();
        AppTestSupport.idleAll();
        assertNotNull(((RecyclerView) activity.findViewById(R.id.list)).getAdapter());
    }
}
