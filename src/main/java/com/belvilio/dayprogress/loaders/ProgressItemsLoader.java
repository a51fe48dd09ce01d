/*
 * An AsyncTaskLoader that builds the list of selectable progress items off the main thread. The
 * list holds an optional notice string, then an optional null "none" entry, then one custom
 * progress per stored custom event, then the day, daily, week-segmented, month and year
 * progresses, in that order. The element type is Object because the list mixes a String, null and
 * the values ProgressCreator.create returns. The finished list is cached and redelivered on later
 * starts without a reload. reset drops the cache and closes the cursor and the database helper.
 */
package com.belvilio.dayprogress.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;

import com.belvilio.dayprogress.ProgressCreator;
import com.belvilio.dayprogress.db.CustomEventsTable;
import com.belvilio.dayprogress.db.DBHelper;
import com.belvilio.dayprogress.progress.Progress;

import java.util.ArrayList;

public class ProgressItemsLoader extends AsyncTaskLoader<ArrayList<Object>> {
    /**
     * When non-null, this string becomes the first list item.
     */
    private String noticeItem = null;
    private boolean hasNoneItem;

    public void setHasNoneItem(boolean hasNoneItem) {
        this.hasNoneItem = hasNoneItem;
    }

    /**
     * Created on the first load and reused until reset closes it.
     */
    private DBHelper dbHelper;
    private Cursor customEventsCursor;

    private ArrayList<Object> items;

    public ProgressItemsLoader(Context context) {
        super(context);
    }

    public ProgressItemsLoader(Context context, String noticeItem) {
        super(context);
        this.noticeItem = noticeItem;
    }

    public ProgressItemsLoader(Context context, boolean hasNoneItem) {
        super(context);
        this.hasNoneItem = hasNoneItem;
    }

    @Override
    public ArrayList<Object> loadInBackground() {
        Context context = getContext();

        if (dbHelper == null) {
            dbHelper = new DBHelper(getContext());
        }

        // A cursor left from an earlier load is closed before a new one is fetched, so repeated
        // loads do not leak cursors.
        if (customEventsCursor != null) customEventsCursor.close();
        customEventsCursor = dbHelper.customEventsTable.fetchAll();

        items = new ArrayList<>();

        // Notice Item
        if (noticeItem != null) items.add(noticeItem);

        // None Item
        if (hasNoneItem) items.add(null);

        // Custom Items
        while (customEventsCursor.moveToNext()) {
            items.add(ProgressCreator.create(context, Progress.TYPE_CUSTOM, CustomEventsTable.getEntity(customEventsCursor)));
        }

        // Day Progress
        items.add(ProgressCreator.create(context, Progress.TYPE_DAY));

        // Daily Event Progress
        items.add(ProgressCreator.create(context, Progress.TYPE_DAILY));

        items.add(ProgressCreator.create(context, Progress.TYPE_WEEK_SEGMENTED));

        items.add(ProgressCreator.create(context, Progress.TYPE_MONTH));

        items.add(ProgressCreator.create(context, Progress.TYPE_YEAR));

        return items;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();

        // On the first start, or after reset cleared items, a background load is forced; otherwise
        // the cached list is delivered at once.
        if (items == null) {
            forceLoad();
        } else {
            deliverResult(items);
        }
    }

    @Override
    public void reset() {
        super.reset();

        // Clearing items makes the next onStartLoading run loadInBackground again.
        items = null;

        if (customEventsCursor != null) {
            customEventsCursor.close();
            customEventsCursor = null;
        }

        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
    }
}
