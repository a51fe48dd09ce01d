/*
 * Serves the home-screen widget for the app. Updates are not drawn here: onUpdate only starts
 * ProgressService. When widgets are removed, onDeleted deletes their rows through DBHelper and
 * closes that helper, then asks ProgressService to force a widget update. hasWidgets lets callers
 * check whether any instance of this widget is currently placed.
 */
package com.belvilio.dayprogress;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;

import com.belvilio.dayprogress.db.DBHelper;

public class WidgetProvider extends AppWidgetProvider {


  /**
   * Returns whether some widget instances have been created
   * @param context a context
   * @return whether there are any widgets
   */
  public static boolean hasWidgets(Context context){
    ComponentName widget = new ComponentName(context, WidgetProvider.class);
    int[] widgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(widget);
    // An empty id array means no instance of this widget exists.
    return widgetIds.length > 0;
  }

  @Override
  public void onEnabled(Context context) {
    super.onEnabled(context);
  }

  @Override
  public void onDisabled(Context context) {
    super.onDisabled(context);
  }

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    ProgressService.start(context);
  }

  @Override
  public void onDeleted(Context context, int[] appWidgetIds) {
    super.onDeleted(context, appWidgetIds);

    // delete widgets from DB
    DBHelper db = new DBHelper(context);
    db.progressWidgetsTable.deleteForWidgets(appWidgetIds);
    db.close();

    // Called after the delete so the update is requested only once the removed widgets' rows are
    // gone.
    ProgressService.forceUpdateWidgets(context);
  }

}
