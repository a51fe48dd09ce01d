/*
 * Names the database file and its version, and supplies the three table objects that DBHelperBase
 * creates, upgrades and gives the open database to.
 */
package com.belvilio.dayprogress.db;

import android.content.Context;

public class DBHelper extends DBHelperBase {

    private static final String DB_NAME = "data";
    private static final int DB_VERSION = 3;

    // No initializers: these are set from the superclass constructor via initTableObjects()
    public ProgressWidgetsTable progressWidgetsTable;
    public DailyEventsTable dailyEventsTable;
    public CustomEventsTable customEventsTable;

    public DBHelper(Context context) {
        super(context, DB_NAME, DB_VERSION);
    }

    @Override
    protected void initTableObjects() {
        // An initializer on the fields above would run after this call returns and overwrite these
        // assignments.
        progressWidgetsTable = new ProgressWidgetsTable();
        dailyEventsTable = new DailyEventsTable();
        customEventsTable = new CustomEventsTable();
        tables = new DBTable[] { progressWidgetsTable, dailyEventsTable, customEventsTable };
    }
}
