/*
 * Stores each home-screen widget's configuration as a row in a SQLite table and maps rows to and
 * from ProgressWidget objects. create and upgrade define the schema. setDB must run before add,
 * deleteForWidgets or fetch; until it does, they return -1, false or null. fetch left-joins every
 * widget row to the customevents table twice, once for each custom id. getEntityAtPos then
 * rebuilds a ProgressWidget from the table-qualified columns at the cursor's current row. Only the
 * first two type and custom-id columns are read or written, which matches
 * ProgressWidget.PROGRESS_COUNT of 2; type3, type4, custom_id3 and custom_id4 appear only in the
 * schema.
 */
package com.belvilio.dayprogress.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.belvilio.dayprogress.Utils;
import com.belvilio.dayprogress.entities.ProgressWidget;

import java.util.Collections;

final public class ProgressWidgetsTable extends DBTable {
    public static final String TABLE = "progress_widgets";
    public static final String ALIAS_CUSTOMEVENTS_1 = "custom1";
    public static final String ALIAS_CUSTOMEVENTS_2 = "custom2";
    public static final String F_ROWID = "_id";
    public static final String F_WIDGETID = "widget_id";
    public static final String F_TYPE1 = "type1";
    public static final String F_TYPE2 = "type2";
    public static final String F_TYPE3 = "type3";
    public static final String F_TYPE4 = "type4";
    public static final String F_CUSTOMID1 = "custom_id1";
    public static final String F_CUSTOMID2 = "custom_id2";
    public static final String F_CUSTOMID3 = "custom_id3";
    public static final String F_CUSTOMID4 = "custom_id4";

    /**
     * Column order for the select list that fetch builds with fieldsString; it includes the unused
     * third and fourth slot columns.
     */
    public static final String[] FIELDS = {
            F_ROWID,
            F_WIDGETID,
            F_TYPE1,
            F_TYPE2,
            F_TYPE3,
            F_TYPE4,
            F_CUSTOMID1,
            F_CUSTOMID2,
            F_CUSTOMID3,
            F_CUSTOMID4
    };

    private SQLiteDatabase db;

    // use the helper to instantiate this class
    ProgressWidgetsTable() {}

    /**
     * Reads only the row the cursor is currently on and does not move the cursor. Columns are
     * found by the names tableField gives for TABLE with its flag true, so the cursor must come
     * from a query whose column names match, such as the one fetch builds.
     */
    public static ProgressWidget getEntityAtPos(Cursor c) {
        if ((c == null) || (c.isClosed())) return null;

        int ciWidgetID = c.getColumnIndex(tableField(TABLE, F_WIDGETID, true));
        int ciType1 = c.getColumnIndex(tableField(TABLE, F_TYPE1, true));
        int ciType2 = c.getColumnIndex(tableField(TABLE, F_TYPE2, true));
        int ciCustomID1 = c.getColumnIndex(tableField(TABLE, F_CUSTOMID1, true));
        int ciCustomID2 = c.getColumnIndex(tableField(TABLE, F_CUSTOMID2, true));

        ProgressWidget widget = new ProgressWidget();

        widget.widgetID = c.getInt(ciWidgetID);
        // A NULL type or custom id becomes -1, the same value ProgressWidget starts with, so an
        // empty slot reads back as unset.
        widget.types[0] = c.isNull(ciType1) ? -1 : c.getInt(ciType1);
        widget.types[1] = c.isNull(ciType2) ? -1 : c.getInt(ciType2);
        widget.customIDs[0] = c.isNull(ciCustomID1) ? -1L : c.getLong(ciCustomID1);
        widget.customIDs[1] = c.isNull(ciCustomID2) ? -1L : c.getLong(ciCustomID2);

        return widget;
    }

    /**
     * The row id is left out so SQLite's autoincrement assigns it. A -1 slot is stored as the
     * integer -1, not as NULL.
     */
    private static ContentValues entityToContentValues(ProgressWidget widget) {
        ContentValues cv = new ContentValues();

        cv.put(F_WIDGETID, widget.widgetID);
        cv.put(F_TYPE1, widget.types[0]);
        cv.put(F_TYPE2, widget.types[1]);
        cv.put(F_CUSTOMID1, widget.customIDs[0]);
        cv.put(F_CUSTOMID2, widget.customIDs[1]);

        return cv;
    }

    @Override
    public void create(SQLiteDatabase db) {
        // Every column is an integer; _id is the autoincrementing primary key that add's insert
        // returns.
        db.execSQL(String.format("create table %s (%s integer primary key autoincrement, %s integer, %s integer, " +
                        "%s integer, %s integer, %s integer, %s integer, %s integer, %s integer, %s integer )",
                TABLE, F_ROWID, F_WIDGETID, F_TYPE1, F_TYPE2, F_TYPE3, F_TYPE4, F_CUSTOMID1, F_CUSTOMID2, F_CUSTOMID3, F_CUSTOMID4));
    }

    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The old and new versions are ignored: the table is always dropped and recreated, so all
        // stored widget rows are lost on any upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        create(db);
    }

    @Override
    public void setDB(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Returns the new row id from insert, which is -1 when insert fails, or -1 when no database
     * has been set.
     */
    public long add(ProgressWidget widget) {
        if (db == null) return -1;

        return db.insert(TABLE, null, entityToContentValues(widget));
    }

    public boolean deleteForWidgets(int[] widgetIDs) {
        if (db == null) return false;

        // The string from Utils.intArrayToString is split on commas, and the pieces become the
        // bound arguments.
        String[] args = Utils.intArrayToString(widgetIDs).split(",");
        // One "?" placeholder is built per argument, so args {"3","7"} give "widget_id in ( ?,?
        // )". The method returns true only when at least one row was deleted.
        int deleted = db.delete(TABLE, F_WIDGETID + " in ( " + TextUtils.join(",", Collections.nCopies(args.length, "?")) + " ) ", args);

        return deleted > 0;
    }

    /**
     * The caller owns the returned cursor and must close it. The result is null if setDB has not
     * been called.
     */
    public Cursor fetch() {
        if (db == null) return null;

        // The two joins use the aliases custom1 and custom2 so the same events table can be
        // matched once for each slot. Because the joins are left joins, a widget whose custom id
        // matches no event, such as -1, still comes back, with that alias's columns NULL.
        return db.rawQuery("SELECT " + fieldsString(TABLE, FIELDS, true) + ","
                + fieldsString(ALIAS_CUSTOMEVENTS_1, CustomEventsTable.FIELDS, true) + ","
                + fieldsString(ALIAS_CUSTOMEVENTS_2, CustomEventsTable.FIELDS, true)
                + " FROM " + TABLE + " OUTER LEFT JOIN " + "customevents" + " "
                + ALIAS_CUSTOMEVENTS_1 + " ON " + tableField(TABLE, F_CUSTOMID1, true) + "=" + tableField(ALIAS_CUSTOMEVENTS_1, "_id", true)
                + " OUTER LEFT JOIN " + "customevents" + " "
                + ALIAS_CUSTOMEVENTS_2 + " ON " + tableField(TABLE, F_CUSTOMID2, true) + "=" + tableField(ALIAS_CUSTOMEVENTS_2, "_id", true), null);

    }
}
