/*
 * Base for table objects, with static helpers that build column lists and qualified or aliased
 * column names for SQL.
 */
package com.belvilio.dayprogress.db;

import android.database.sqlite.SQLiteDatabase;

public abstract class DBTable {

    /**
     * For example, prefix "c" with fields {"_id","title"} and useAlias true gives "c._id AS
     * c__id,c.title AS c_title", while an empty prefix without aliases gives "_id,title".
     */
    public static String fieldsString(String prefix, String[] fields, boolean useAlias) {
        StringBuilder sb = new StringBuilder();
        for(int i=0; i<fields.length; i++) {
            sb.append(i > 0 ? "," : "");
            if(!prefix.isEmpty()) sb.append(prefix).append(".");
            sb.append(fields[i]);
            if(useAlias) sb.append(" AS ").append(prefix).append("_").append(fields[i]);
        }
        return sb.toString();
    }

    public static String fieldsString(String[] fields) {
        return fieldsString("", fields, false);
    }

    /**
     * The alias form, such as "c_title", matches the aliases that fieldsString writes; the other
     * form is the dotted "c.title".
     */
    public static String tableField(String tableName, String fieldName, boolean useAlias) {
        return useAlias ? tableName+"_"+fieldName : tableName+"."+fieldName;
    }

    public abstract void create(SQLiteDatabase db);
    public abstract void upgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public abstract void setDB(SQLiteDatabase db);

}
