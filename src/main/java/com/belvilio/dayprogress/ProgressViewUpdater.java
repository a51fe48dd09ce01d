package com.belvilio.dayprogress;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.belvilio.dayprogress.progress.CustomProgress;
import com.belvilio.dayprogress.progress.Progress;

/**
 * Singleton that draws Progress models into in-app list items and into home-screen widget
 * RemoteViews.
 */
public class ProgressViewUpdater {

  /**
   * Bars run 0..1000, so the 0..1 progress moves in 0.1% steps.
   */
  private static int PROGRESSBAR_MAX = 1000;
  private static float ALPHA_INACTIVE = 0.4f;
  private static int COLOR_WIDGET_INACTIVE = 0x55ffffff;
  private static int COLOR_WIDGET_NORMAL;
  private static ProgressViewUpdater instance = null;
  /**
   * Maps a colour constant to the widget progress bar pre-styled in that colour. Widget colour
   * changes by showing exactly one of these bars.
   */
  private SparseIntArray widgetProgressBarsMap;

  protected ProgressViewUpdater(){
    super();
    initMaps();
  }

  /**
   * Returns an instance of the singleton class
   * @return an instance of ProgressViewUpdater
   */
  public static ProgressViewUpdater getI(){
    if (instance == null)
      instance = new ProgressViewUpdater();
    return instance;
  }

  /**
   * Updates the view of a fragment progress item
   * @param view the progress item containing all view elements
   * @param progress the progress model to display
   */
  public void update(Context context, View view, Progress progress) {
    if (view == null || progress == null) return;
    // get view elements
    ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
    TextView title = (TextView) view.findViewById(R.id.title);
    TextView percent = (TextView) view.findViewById(R.id.percent);
    TextView percentDecimal = (TextView) view.findViewById(R.id.percent_decimal);
    TextView percentSign = (TextView) view.findViewById(R.id.percent_sign);
    TextView finished = (TextView) view.findViewById(R.id.finished);
    // get data, state
    Progress.State state = progress.calc();
    // replace model title with idle text for daily, event name for custom
    // if progress is not active, grey out left column
    if (state == null) {
      // Idle: the bar is emptied. Only TYPE_DAILY and TYPE_CUSTOM get a replacement title; other types keep
      // their previous title and alpha.
      progressBar.setProgress(0);
      if (progress.type == Progress.TYPE_DAILY){
        title.setText(R.string.progress_daily_idle);
        title.setAlpha(ALPHA_INACTIVE);
      } else if (progress.type == Progress.TYPE_CUSTOM){
        title.setText(((CustomProgress) progress).getCustomEvent().title);
        title.setAlpha(ALPHA_INACTIVE);
      }
      // INVISIBLE keeps the percentage space reserved so the row does not shift. The finished
      // label is removed entirely.
      percent.setVisibility(View.INVISIBLE);
      percentDecimal.setVisibility(View.INVISIBLE);
      percentSign.setVisibility(View.INVISIBLE);
      finished.setVisibility(View.GONE);
      return;
    }

    // change to 100% in case it's finished
    if (state.finished){
      // Forces a full bar and 100% text. Otherwise the floored percentage could show 99 on a
      // finished progress. This overwrites the state's value.
      state.progress = 1f;
      finished.setVisibility(View.VISIBLE);
    } else {
      finished.setVisibility(View.GONE);
    }

    // progress bar
    progressBar.setMax(PROGRESSBAR_MAX);
    progressBar.setProgress(getProgressBarProgress(state));

    // get the drawable gradient
    GradientDrawable progressBG = new GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            ProgressColors.getI(context).getColorSets().get(state.colorConst));
    progressBG.setShape(GradientDrawable.RECTANGLE);
    progressBG.setUseLevel(true);
    float progressCorner = context.getResources().getDimension(R.dimen.progress_big_corners);
    // The ClipDrawable reveals the gradient from the left according to the level the ProgressBar
    // sets, so the gradient is cut rather than stretched.
    ClipDrawable progressClip = new ClipDrawable(progressBG, Gravity.LEFT, ClipDrawable.HORIZONTAL);
    // set the gradient as a layer of a progress bar
    LayerDrawable progressDrawable = (LayerDrawable)context.getResources().getDrawable(R.drawable.progress_big);
    // Mutate before replacing the layer so drawables loaded from the same resource keep their own
    // progress layer.
    progressDrawable.mutate();
    progressDrawable.setDrawableByLayerId(android.R.id.progress, progressClip);
    progressBar.setProgressDrawable(progressDrawable);

    // update text
    title.setText(state.title);
    // Restores the full opacity that the idle branch lowers, since a view can be updated again
    // after being idle.
    title.setAlpha(1);
    percent.setText(getPercentIntString(state));
    percent.setVisibility(View.VISIBLE);
    percentDecimal.setText(getPercentDecimalString(state));
    percentDecimal.setVisibility(state.decimals > 0 ? View.VISIBLE : View.GONE);
    percentSign.setVisibility(View.VISIBLE);
  }


  /**
   * Rebuilds the whole widget on each call. Null entries are skipped, and rows keep the array
   * order.
   */
  public void updateWidget(Context context, int appWidgetId, Progress[] progresses){
    RemoteViews widget = new RemoteViews(context.getPackageName(), R.layout.widget);
    widget.removeAllViews(R.id.container);
    for (Progress progress : progresses){
      if (progress == null) continue;
      RemoteViews rv = createProgressbarRemoteViews(context, progress);
      widget.addView(R.id.container, rv);
    }
    // launch app on click
    Intent intent = context.getPackageManager().getLaunchIntentForPackage( context.getPackageName() );
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    // Request code 0 with FLAG_UPDATE_CURRENT makes every widget share one PendingIntent,
    // refreshed on each call.
    widget.setOnClickPendingIntent(R.id.container, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    // update widget
    AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, widget);
  }

  /**
   * Creates remote views for a progressbar in the widget
   * @param context application context
   * @param progress progress data
   * @return the created remote views
   */
  private RemoteViews createProgressbarRemoteViews(Context context, Progress progress) {
    // Read here because it needs a Context. The static field is overwritten on every row.
    COLOR_WIDGET_NORMAL = context.getResources().getColor(R.color.progress_widget_title);

    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.progressview);
    Progress.State state = progress.calc();

    // progress not active (idle)
    if (state == null){
      // display empty progress bar and idle text
      views.setProgressBar(widgetProgressBarsMap.valueAt(0), PROGRESSBAR_MAX, 0, false);
      // SparseIntArray keeps keys sorted, so valueAt(0) is the COLOR_YELLOW bar whatever order initMaps
      // used. The idle row shows that bar empty and hides all the others.
      views.setViewVisibility(widgetProgressBarsMap.valueAt(0), View.VISIBLE);
      for (int i = 1; i < widgetProgressBarsMap.size(); i++)
        views.setViewVisibility(widgetProgressBarsMap.valueAt(i), View.GONE);
      // replace model title with idle text for daily, event name for custom
      if (progress.type == Progress.TYPE_DAILY){
        views.setTextViewText(R.id.title, context.getResources().getString(R.string.progress_daily_idle));
        views.setTextColor(R.id.title, COLOR_WIDGET_INACTIVE);
      } else if (progress.type == Progress.TYPE_CUSTOM){
        views.setTextViewText(R.id.title, ((CustomProgress)progress).getCustomEvent().title);
        views.setTextColor(R.id.title, COLOR_WIDGET_INACTIVE);
      }
      views.setViewVisibility(R.id.percent, View.INVISIBLE);
      views.setViewVisibility(R.id.percent_decimal, View.INVISIBLE);
      views.setViewVisibility(R.id.percent_sign, View.INVISIBLE);
      views.setViewVisibility(R.id.finished, View.GONE);
      return views;
    }
    // change to 100% in case it's finished
    if (state.finished){
      state.progress = 1f;
      views.setViewVisibility(R.id.finished, View.VISIBLE);
    } else {
      views.setViewVisibility(R.id.finished, View.GONE);
    }

    // update progressbar
    int id = widgetProgressBarsMap.get(state.colorConst);
    for (int i = 0; i < widgetProgressBarsMap.size(); i++) {
      int progId = widgetProgressBarsMap.valueAt(i);
      int visibility = progId == id ? View.VISIBLE : View.GONE;
      views.setViewVisibility(progId, visibility);
    }
    views.setProgressBar(id, PROGRESSBAR_MAX, getProgressBarProgress(state), false);

    // update text
    views.setTextViewText(R.id.title, state.title);
    // Undoes the inactive colour the idle branch may have set.
    views.setTextColor(R.id.title, COLOR_WIDGET_NORMAL);
    views.setTextViewText(R.id.percent, getPercentIntString(state));
    views.setViewVisibility(R.id.percent, View.VISIBLE);
    views.setTextViewText(R.id.percent_decimal, getPercentDecimalString(state));
    views.setViewVisibility(R.id.percent_decimal, state.decimals > 0 ? View.VISIBLE : View.GONE);
    views.setViewVisibility(R.id.percent_sign, View.VISIBLE);

    return views;
  }

  private static int getProgressBarProgress(Progress.State state){
    // Ceil makes any started progress visible: 0.0004 gives 1 of 1000, and 1f gives 1000.
    return (int) Math.ceil(PROGRESSBAR_MAX * state.progress);
  }

  private static int getPercentInt(Progress.State state){
    // Floor keeps the text below 100 until the progress reaches 1: 0.9996 gives 99.
    return (int) Math.floor(state.progress * 100);
  }

  private static String getPercentIntString(Progress.State state){
    return Integer.toString(getPercentInt(state));
  }

  private static String getPercentDecimalString(Progress.State state){
    if (state.decimals == 0) return "";
    // Takes the fraction left after the whole percent, scaled to the decimal count. With 0.1205
    // and 2 decimals: 12.05 - 12 = 0.05, times 100 gives 5.
    long decimalsValue = (int) Math.floor(
            (state.progress * 100 - getPercentInt(state)) * Math.pow(10, state.decimals));
    // Left-pads with zeros to the decimal width, so 5 with 2 decimals becomes ".05".
    return "." + String.format("%" + state.decimals + "s", decimalsValue).replace(" ","0");
  }

  private void initMaps() {
    widgetProgressBarsMap = new SparseIntArray();
    widgetProgressBarsMap.put(Progress.COLOR_SKYBLUE, R.id.progressbar_skyblue);
    widgetProgressBarsMap.put(Progress.COLOR_NIGHTBLUE, R.id.progressbar_nightblue);
    widgetProgressBarsMap.put(Progress.COLOR_BROWN, R.id.progressbar_brown);
    widgetProgressBarsMap.put(Progress.COLOR_GRASSGREEN, R.id.progressbar_grassgreen);
    widgetProgressBarsMap.put(Progress.COLOR_TEAL, R.id.progressbar_teal);
    widgetProgressBarsMap.put(Progress.COLOR_ICEWHITE, R.id.progressbar_icewhite);
    widgetProgressBarsMap.put(Progress.COLOR_YELLOW, R.id.progressbar_yellow);
    widgetProgressBarsMap.put(Progress.COLOR_RED, R.id.progressbar_red);
    widgetProgressBarsMap.put(Progress.COLOR_GREEN, R.id.progressbar_green);
    widgetProgressBarsMap.put(Progress.COLOR_BLUE, R.id.progressbar_blue);
    widgetProgressBarsMap.put(Progress.COLOR_PURPLE, R.id.progressbar_purple);
    widgetProgressBarsMap.put(Progress.COLOR_PERIWINKLE, R.id.progressbar_periwinkle);
  }
}
