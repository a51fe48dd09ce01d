package com.belvilio.dayprogress.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;

import com.belvilio.dayprogress.db.DBHelper;

/**
 * Loads every saved daily event as a Cursor over DailyEventsTable. The cursor delivered before
 * is closed once its successor has been delivered.
 */
public class DailyEventsLoader extends AsyncTaskLoader<Cursor> {
    private DBHelper dbHelper;
    private Cursor dailyEventsCursor;

    public DailyEventsLoader(Context context) {
        super(context);
    }

    @Override
    public Cursor loadInBackground() {
        if (dbHelper == null) {
            dbHelper = new DBHelper(getContext());
        }

        Cursor cursor = dbHelper.dailyEventsTable.fetchAll();
        // Fills the cursor window here, off the UI thread.
        cursor.getCount();
        return cursor;
    }

    @Override
    public void deliverResult(Cursor cursor) {
        Cursor oldCursor = dailyEventsCursor;
        dailyEventsCursor = cursor;

        super.deliverResult(cursor);

        if (oldCursor != null && oldCursor != cursor) oldCursor.close();
    }

    /**
     * A cached cursor is delivered at once. A background load runs only when nothing is cached
     * since the last reset.
     */
    @Override
    protected void onStartLoading() {
        super.onStartLoading();

        if (dailyEventsCursor == null) {
            forceLoad();
        } else {
            deliverResult(dailyEventsCursor);
        }
    }

    /**
     * Releases the cursor and the helper, so the next start reopens both.
     */
    @Override
    public void reset() {
        super.reset();

        if (dailyEventsCursor != null) {
            dailyEventsCursor.close();
            dailyEventsCursor = null;
        }

        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
    }
}
