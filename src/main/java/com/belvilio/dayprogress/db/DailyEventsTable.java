/*
 * Stores repeating daily events in the day_parts table and converts them to and from DailyEvent
 * objects. Start and end times are kept as separate hour and minute columns. The seven weekday
 * repeat choices are packed into one integer by repeatArrayToFlags and unpacked by
 * repeatFlagsToArray. setDB supplies the database for add, update, delete and fetchAll. upgrade
 * migrates version 2 data to version 3 and rebuilds the table for any other version change.
 */
package com.belvilio.dayprogress.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvilio.dayprogress.entities.DailyEvent;

public final class DailyEventsTable extends DBTable {

    private static final String TABLE =           "day_parts";

    public static final String F_ROWID =        "_id";
    public static final String F_TITLE =        "title";
    public static final String F_START_HRS =    "start_hrs";
    public static final String F_START_MINS =   "start_mins";
    public static final String F_END_HRS =      "end_hrs";
    public static final String F_END_MINS =     "end_mins";
    public static final String F_REPEAT =       "repeat";    // flags byte
    public static final String F_NOTIFY =       "notify";
    public static final String F_DECIMALS =     "decimals";
    public static final String F_COLORCONST =   "color_const";
    public static final String F_FLAGS =        "flags";

    public static final String FIELDS[] = new String[] {
            F_ROWID,
            F_TITLE,
            F_START_HRS, F_START_MINS,
            F_END_HRS, F_END_MINS,
            F_REPEAT,
            F_NOTIFY,
            F_DECIMALS, F_COLORCONST, F_FLAGS
    };

    /**
     * Package-private, so instances are made inside this package, as DBHelper does before calling
     * setDB.
     */
    DailyEventsTable() { }

    @Override
    public void create(SQLiteDatabase db) {
        // notify and color_const default to 1, and decimals and flags default to 0. The repeat
        // column has no default, so every insert must supply it, as entityToContentValues does.
        String createQuery = String.format(
                "create table %s ( " +
                        "%s integer primary key autoincrement, " +
                        "%s text, " +
                        "%s integer not null, %s integer not null, " +
                        "%s integer not null, %s integer not null, " +
                        "%s integer not null, " +
                        "%s integer not null default 1, " +
                        "%s integer not null default 0, " +
                        "%s integer not null default 1, " +
                        "%s integer not null default 0" +
                        " );",
                TABLE,
                F_ROWID,
                F_TITLE,
                F_START_HRS, F_START_MINS,
                F_END_HRS, F_END_MINS,
                F_REPEAT,
                F_NOTIFY,
                F_DECIMALS, F_COLORCONST, F_FLAGS
        );
        db.execSQL(createQuery);
    }

    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the step from 2 to 3 keeps rows: the old table is renamed, a new one is created,
        // and the listed columns are copied across.
        if(oldVersion == 2 && newVersion == 3) {
            db.execSQL("BEGIN TRANSACTION");
            String tmpTableName = "tmp";
            db.execSQL("ALTER TABLE " + TABLE + " RENAME TO " + tmpTableName);
            create(db);
            // only the columns that already existed in the old table are copied
            String fields = fieldsString(new String[] {
                    F_ROWID,
                    F_TITLE,
                    F_START_HRS, F_START_MINS,
                    F_END_HRS, F_END_MINS,
                    F_REPEAT,
                    F_NOTIFY,
                    F_COLORCONST
            });
            // The columns not listed, decimals and flags, take their default of 0 in the copied
            // rows.
            db.execSQL(
                    "INSERT INTO " + TABLE + " (" + fields + ") SELECT " + fields + " FROM " + tmpTableName
            );
            db.execSQL("DROP TABLE " + tmpTableName);
            db.execSQL("COMMIT");
        }
        else {
            // Every other version pair drops the table and loses its rows.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            create(db);
        }
    }


    private SQLiteDatabase db;

    @Override
    public void setDB(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Returns null for a null cursor; otherwise reads the current row by bare column names.
     */
    public static DailyEvent getEntity(Cursor c) {
        if(c==null) return null;

        DailyEvent entity = new DailyEvent();
        entity.id = c.getLong(c.getColumnIndex(F_ROWID));
        entity.title = c.getString(c.getColumnIndex(F_TITLE));
        int sh = c.getInt(c.getColumnIndex(F_START_HRS));
        int sm = c.getInt(c.getColumnIndex(F_START_MINS));
        int eh = c.getInt(c.getColumnIndex(F_END_HRS));
        int em = c.getInt(c.getColumnIndex(F_END_MINS));
        entity.startTime = new int[] { sh, sm };
        entity.endTime = new int[] { eh, em };
        int flags = c.getInt(c.getColumnIndex(F_REPEAT));
        // The cast to byte keeps the low eight bits, and repeatFlagsToArray reads only bits 0 to 6
        // back.
        entity.repeat = repeatFlagsToArray((byte)flags);
        entity.notify = c.getInt(c.getColumnIndex(F_NOTIFY)) == 1;
        entity.decimals = c.getInt(c.getColumnIndex(F_DECIMALS));
        entity.colorConst = c.getInt(c.getColumnIndex(F_COLORCONST));
        return entity;
    }

    /**
     * Bit i is set when day i repeats; for example, days 0 and 2 give 1 | 4 = 5. Seven bits stay
     * below 128, so the byte never turns negative. The array needs at least seven entries.
     */
    static public byte repeatArrayToFlags(boolean[] repeat) {
        byte b = 0;
        for(int i=0; i<7; i++)
            if(repeat[i]) b |= (1<<i);
        return b;
    }

    static public boolean[] repeatFlagsToArray(byte repeat) {
        boolean[] array = new boolean[7];
        for(int i=0; i<7; i++)
            array[i] = ((1<<i) & repeat) != 0;
        return array;
    }

    /**
     * The id is not written, so inserts get a new one and updates keep the existing one. The flags
     * column is left at its stored or default value.
     */
    private static ContentValues entityToContentValues(DailyEvent item) {
        ContentValues cv = new ContentValues();
        cv.put(F_TITLE, item.title);
        cv.put(F_START_HRS, item.startTime[0]);
        cv.put(F_START_MINS, item.startTime[1]);
        cv.put(F_END_HRS, item.endTime[0]);
        cv.put(F_END_MINS, item.endTime[1]);
        byte repeatFlags = repeatArrayToFlags(item.repeat);
        cv.put(F_REPEAT, repeatFlags);
        cv.put(F_NOTIFY, item.notify ? 1:0);
        cv.put(F_DECIMALS, item.decimals);
        cv.put(F_COLORCONST, item.colorConst);
        return cv;
    }

    /**
     * Returns the new row id, or -1 when there is no database or when the insert fails; item must
     * not be null.
     */
    public long add(DailyEvent item) {
        if(db == null) return -1;
        ContentValues cv = entityToContentValues(item);
        return db.insert(TABLE, null, cv);
    }

    /**
     * An id of -1 marks an event that was never saved. Returns true only when a row with this id
     * was changed.
     */
    public boolean update(DailyEvent event) {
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
     * Sorted by start hour, then start minute; end times play no part in the order. Returns null
     * until setDB has supplied a database.
     */
    public Cursor fetchAll() {
        if(db == null) return null;
        String orderby = F_START_HRS+", "+F_START_MINS;
        return db.query(TABLE, FIELDS, null, null, null, null, orderby);
    }
}
