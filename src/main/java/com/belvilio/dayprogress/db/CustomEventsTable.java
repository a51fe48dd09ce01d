/*
 * Stores one-off custom events in their own SQLite table and maps rows to CustomEvent objects and
 * back. create and upgrade define the schema. setDB supplies the open database that add, update,
 * delete and fetchAll use. getEntity reads a cursor row either by plain column names or by
 * prefixed aliases from a joined query. The notify flags are stored as the integers 1 or 0.
 */
package com.belvilio.dayprogress.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvilio.dayprogress.entities.CustomEvent;

public class CustomEventsTable extends DBTable {

    public static final String TABLE =          "customevents";
    public static final String F_ROWID =        "_id";
    public static final String F_TITLE =        "title";
    public static final String F_START =        "start";
    public static final String F_END =          "end";
    public static final String F_NOTIFY_START = "notify_start";
    public static final String F_NOTIFY_END =   "notify_end";
    public static final String F_DECIMALS =     "decimals";
    public static final String F_COLORCONST =   "color_const";
    public static final String F_FLAGS =        "flags";

    public static final String FIELDS[] = new String[] {
            F_ROWID,
            F_TITLE,
            F_START,
            F_END,
            F_NOTIFY_START,
            F_NOTIFY_END,
            F_DECIMALS,
            F_COLORCONST,
            F_FLAGS
    };

    /**
     * Package-private, so instances are made inside this package, as DBHelper does before handing
     * over the database.
     */
    CustomEventsTable() { }

    @Override
    public void create(SQLiteDatabase db) {
        String createQuery = String.format(
                "create table %s( " +
                        "%s integer primary key autoincrement," +
                        "%s text, " +
                        "%s integer not null, " +
                        "%s integer not null, " +
                        "%s integer not null default 0, " +
                        "%s integer not null default 0, " +
                        "%s integer not null default 0, " +
                        "%s integer not null default 1, " +
                        "%s integer not null default 0" +
                        " );",
                TABLE,
                F_ROWID,
                F_TITLE,
                F_START, F_END,
                F_NOTIFY_START, F_NOTIFY_END,
                F_DECIMALS, F_COLORCONST, F_FLAGS
        );
        db.execSQL(createQuery);
    }

    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops this table and recreates it empty, so stored custom events do
        // not survive an upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        create(db);
    }

    private SQLiteDatabase db;

    @Override
    public void setDB(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * The row id is left out, so SQLite assigns it on insert and updates target it through the
     * WHERE clause. The flags column is also left out, so it keeps its default of 0 on insert and
     * its stored value on update.
     */
    private static ContentValues entityToContentValues(CustomEvent item) {
        ContentValues cv = new ContentValues();
        cv.put(F_TITLE, item.title);
        cv.put(F_START, item.start);
        cv.put(F_END, item.end);
        cv.put(F_NOTIFY_START, item.notifyStart ? 1:0);
        cv.put(F_NOTIFY_END, item.notifyEnd ? 1:0);
        cv.put(F_DECIMALS, item.decimals);
        cv.put(F_COLORCONST, item.colorConst);
        return cv;
    }

    /**
     * With a non-empty prefix, columns are looked up by the alias names tableField builds; for
     * example, prefix "ce" reads "ce_title", which matches a select built with
     * fieldsString(prefix, FIELDS, true). An empty prefix reads the bare names. The prefix must
     * not be null, and a notify column reads as true only when it holds exactly 1.
     */
    public static CustomEvent getEntity(Cursor c, String prefix) {
        boolean usePrefix = !prefix.isEmpty();
        String fId = usePrefix ? tableField(prefix, F_ROWID, true) : F_ROWID;
        String fTitle = usePrefix ? tableField(prefix, F_TITLE, true) : F_TITLE;
        String fStart = usePrefix ? tableField(prefix, F_START, true) : F_START;
        String fEnd = usePrefix ? tableField(prefix, F_END, true) : F_END;
        String fNotifyStart = usePrefix ? tableField(prefix, F_NOTIFY_START, true) : F_NOTIFY_START;
        String fNotifyEnd = usePrefix ? tableField(prefix, F_NOTIFY_END, true) : F_NOTIFY_END;
        String fDecimals = usePrefix ? tableField(prefix, F_DECIMALS, true) : F_DECIMALS;
        String fColorConst = usePrefix ? tableField(prefix, F_COLORCONST, true) : F_COLORCONST;

        CustomEvent entity = new CustomEvent();
        entity.id = c.getLong(c.getColumnIndex(fId));
        entity.title = c.getString(c.getColumnIndex(fTitle));
        entity.start = c.getLong(c.getColumnIndex(fStart));
        entity.end = c.getLong(c.getColumnIndex(fEnd));
        entity.notifyStart = c.getInt(c.getColumnIndex(fNotifyStart)) == 1;
        entity.notifyEnd = c.getInt(c.getColumnIndex(fNotifyEnd)) == 1;
        entity.decimals = c.getInt(c.getColumnIndex(fDecimals));
        entity.colorConst = c.getInt(c.getColumnIndex(fColorConst));
        return entity;
    }

    public static CustomEvent getEntity(Cursor c) {
        return getEntity(c, "");
    }

    /**
     * Returns the new row id, or -1 when there is no database or no item, or when SQLite's insert
     * fails.
     */
    public long add(CustomEvent item) {
        if(db == null || item == null) return -1;
        ContentValues cv = entityToContentValues(item);
        return db.insert(TABLE, null, cv);
    }

    /**
     * An id of -1 marks an event that was never stored. Returns true only if at least one row with
     * this id was changed.
     */
    public boolean update(CustomEvent event) {
        if(db == null) return false;
        if(event.id == -1) return false;
        ContentValues cv = entityToContentValues(event);
        return db.update(TABLE, cv, F_ROWID+"="+event.id, null) > 0;
    }

    public boolean delete(long id) {
        if(db == null) return false;
        if(id == -1) return false;
        return db.delete(TABLE, F_ROWID+"="+id, null) > 0;
    }

    /**
     * Ordered by start, then by end among equal starts; returns null until setDB has supplied a
     * database.
     */
    public Cursor fetchAll() {
        if(db == null) return null;
        String orderby = F_START+","+F_END;
        return db.query(TABLE, FIELDS, null, null, null, null, orderby);
    }

}
