/*
 * Binds rows of daily events from a database cursor into list items. newView inflates the item
 * layout. bindView turns the current cursor row into a DailyEvent through
 * DailyEventsTable.getEntity, then fills the title, weekday and time-range text views. The weekday
 * line comes from getRepeatString, which reads the event's seven repeat flags.
 */
package com.belvilio.dayprogress.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilio.dayprogress.R;
import com.belvilio.dayprogress.db.DailyEventsTable;
import com.belvilio.dayprogress.entities.DailyEvent;

import java.util.Calendar;

public final class DailyEventCursorAdapter extends CursorAdapter {

    /**
     * Lists the set days starting from the locale's first weekday, joined by two spaces, and
     * returns an empty builder if no day is set. For a Monday-first locale getFirstDayOfWeek is 2,
     * so offset is 1 and the loop visits indexes 1 to 6, then 0 after the wrap. The repeat array
     * needs at least seven entries.
     */
    static private CharSequence getRepeatString(Context context, boolean[] repeat) {
        StringBuilder csb = new StringBuilder();
        int offset = Calendar.getInstance().getFirstDayOfWeek()-1;
        String[] weekdayStrings = context.getResources().getStringArray(R.array.weekdays);
        for(int i=0; i<7; i++) {
            int idx = i+offset;
            if(idx>6) idx-=7;
            if(idx<0) idx += 7;
            if(repeat[idx]) {
                csb.append(csb.length() > 0 ? "  " : "");
                csb.append(weekdayStrings[idx]);
            }
        }
        return csb;
    }

    public DailyEventCursorAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        if(cursor == null || cursor.isClosed()) return;
        TextView title = (TextView)view.findViewById(R.id.title);
        TextView repeat = (TextView)view.findViewById(R.id.repeat);
        TextView time = (TextView)view.findViewById(R.id.time);

        DailyEvent item = DailyEventsTable.getEntity(cursor);
        // The entity stays on the row, so code that holds the view can read it back without the
        // cursor.
        view.setTag(item);

        title.setText(item.title);
        repeat.setText(getRepeatString(context, item.repeat));
        time.setText(item.getTimeRange(context));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent.
        return inflater.inflate(R.layout.item_daily, null);
    }
}
