/*
 * A SQLiteOpenHelper whose subclass lists its tables through initTableObjects; creation, upgrades
 * and the open database handle are passed to each table in that list.
 */
package com.belvilio.dayprogress.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class DBHelperBase extends SQLiteOpenHelper {

    protected DBTable[] tables = null;

    protected abstract void initTableObjects();

    public DBHelperBase(Context context, String name, int dbVersion) {
        super(context, name, null, dbVersion);
        // Runs before getWritableDatabase, which may call onCreate or onUpgrade; those two methods
        // also build the list if it is still null.
        if(tables == null) initTableObjects();
        SQLiteDatabase db = getWritableDatabase();
        for(DBTable t : tables)
            t.setDB(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if(tables == null) initTableObjects();
        for(DBTable t : tables)
            t.create(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(tables == null) initTableObjects();
        for(DBTable t : tables)
            t.upgrade(db, oldVersion, newVersion);
    }
}
