/*
 * Keeps app widgets showing event progress refreshed, and schedules alarm-driven notifications for
 * custom and daily events, as a started Android service. Callers use the static helpers, each of
 * which sends an action intent that onStartCommand routes through processAction; AlarmManager
 * later fires pending intents back into this same service with the handle-alarm actions. Database
 * reads, daily-alarm rescheduling and widget redraws run as runnables posted to one background
 * HandlerThread. They therefore execute in posting order, and the cached progressWidgets and
 * dailyEvents arrays are touched only on that thread. On creation the service rearms all custom
 * alarms, loads daily events, picks the current and next daily event, loads widgets, and starts a
 * repeating widget refresh that pauses while the screen is off.
 */
package com.belvilio.dayprogress;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;
import android.support.annotation.Nullable;
import android.support.v7.app.NotificationCompat;

import com.belvilio.dayprogress.activities.OverviewActivity;
import com.belvilio.dayprogress.activities.PrefsFragment;
import com.belvilio.dayprogress.db.CustomEventsTable;
import com.belvilio.dayprogress.db.DBHelper;
import com.belvilio.dayprogress.db.DailyEventsTable;
import com.belvilio.dayprogress.db.ProgressWidgetsTable;
import com.belvilio.dayprogress.entities.CustomEvent;
import com.belvilio.dayprogress.entities.DailyEvent;
import com.belvilio.dayprogress.entities.ProgressWidget;
import com.belvilio.dayprogress.progress.DailyEventProgress;

import java.io.Serializable;
import java.util.Calendar;

public final class ProgressService extends Service {

    /**
     * Private action names: each static helper at the bottom sets one, and processAction matches
     * on it. HANDLEALARM_CUSTOM and HANDLEALARM_DAILY arrive from AlarmManager rather than from a
     * helper.
     */
    private static final String ACTION_UPDATE_WIDGETS = "update_widgets";
    private static final String ACTION_RESTART_WIDGETUPDATES = "restart_widgetUpdates";
    private static final String ACTION_SETALARMS_CUSTOM = "setAlarms_custom";
    private static final String ACTION_CANCELALARMS_CUSTOM = "cancelAlarms_custom";
    private static final String ACTION_HANDLEALARM_CUSTOM = "handleAlarm_custom";
    private static final String ACTION_SETALARM_DAILY = "setAlarm_daily";
    private static final String ACTION_CANCELALARMS_DAILY = "cancelAlarms_daily";
    private static final String ACTION_HANDLEALARM_DAILY = "handleAlarm_daily";
    private static final String ACTION_CANCELNOTIFY_DAILY = "cancelNotify_daily";

    /**
     * Extra keys under which events travel as Serializable objects; EXTRA_ENTITY may hold either
     * kind of event.
     */
    private static final String EXTRA_CUSTOMEVENT = "customEvent";
    private static final String EXTRA_DAILYEVENT = "dailyEvent";
    private static final String EXTRA_ENTITY = "entity";

    /**
     * Bound to the worker thread's looper in onCreate, so every posting path relies on onCreate
     * having run, which Android guarantees before onStartCommand.
     */
    private Handler handler;
    private HandlerThread thread;

    /**
     * Refresh period in seconds, multiplied by 1000 when posting; the 5 applies only until
     * startWidgetUpdates reads the preference.
     */
    private int widgetsUpdateInterval = 5;
    /**
     * Both caches are rebuilt wholesale by their fetch runnables and read by other runnables on
     * the worker thread; they stay null until their first fetch gets a cursor.
     */
    private ProgressWidget[] progressWidgets;
    private DailyEvent[] dailyEvents;

    /**
     * One-shot redraw, posted after data changes without disturbing the repeating chain.
     */
    private Runnable updateWidgetsRunnable = new Runnable() {
        @Override
        public void run() {
            updateWidgets();
        }
    };
    /**
     * Reposts itself after each redraw, forming a chain that runs until removeCallbacks breaks it;
     * startWidgetUpdates and the screen-off branch of the receiver are the two places that do so.
     */
    private Runnable updateWidgetsRepeatedRunnable = new Runnable() {
        @Override
        public void run() {
            updateWidgets();
            handler.postDelayed(updateWidgetsRepeatedRunnable, widgetsUpdateInterval * 1000);
        }
    };
    /**
     * Replaces progressWidgets with one entry per cursor row, stored at that row's position. Each
     * widget's two progresses are built from its stored types and the two custom events joined
     * under the table aliases. A null cursor leaves the previous array in place.
     */
    private Runnable fetchWidgetsRunnable = new Runnable() {
        @Override
        public void run() {
            DBHelper dbHelper = new DBHelper(ProgressService.this);
            Cursor cursor = dbHelper.progressWidgetsTable.fetch();
            if (cursor == null) {
                dbHelper.close();
                return;
            }
            progressWidgets = new ProgressWidget[cursor.getCount()];

            while (cursor.moveToNext()) {
                ProgressWidget widget = ProgressWidgetsTable.getEntityAtPos(cursor);
                CustomEvent customEvent1 = CustomEventsTable.getEntity(cursor, ProgressWidgetsTable.ALIAS_CUSTOMEVENTS_1);
                CustomEvent customEvent2 = CustomEventsTable.getEntity(cursor, ProgressWidgetsTable.ALIAS_CUSTOMEVENTS_2);

                widget.progresses[0] = ProgressCreator.create(ProgressService.this,
                        widget.types[0], customEvent1);
                widget.progresses[1] = ProgressCreator.create(ProgressService.this,
                        widget.types[1], customEvent2);

                progressWidgets[cursor.getPosition()] = widget;
            }
            cursor.close();
            dbHelper.close();
        }
    };
    /**
     * Rearms the start and end alarms of every stored custom event; onCreate posts it so alarms
     * are rebuilt from the table each time the service is created.
     */
    private Runnable setCustomAlarmsRunnable = new Runnable() {
        @Override
        public void run() {
            DBHelper dbHelper = new DBHelper(ProgressService.this);
            Cursor cursor = dbHelper.customEventsTable.fetchAll();
            while (cursor.moveToNext()) {
                CustomEvent event = CustomEventsTable.getEntity(cursor);
                setCustomEventAlarms(event);
            }
            cursor.close();
            dbHelper.close();
        }
    };
    /**
     * Fills dailyEvents using a running index; setDailyEventAlarmAndCurrentRunnable iterates this
     * array, so it must be posted after this runnable.
     */
    private Runnable fetchDailyEventsRunnable = new Runnable() {
        @Override
        public void run() {
            DBHelper dbHelper = new DBHelper(ProgressService.this);
            Cursor cursor = dbHelper.dailyEventsTable.fetchAll();
            if (cursor == null) {
                dbHelper.close();
                return;
            }

            ProgressService.this.dailyEvents = new DailyEvent[cursor.getCount()];
            int i = 0;
            while (cursor.moveToNext()) {
                DailyEvent dailyEvent = DailyEventsTable.getEntity(cursor);
                ProgressService.this.dailyEvents[i++] = dailyEvent;
            }
            cursor.close();
            dbHelper.close();
        }
    };
    /**
     * Marks the running daily event as current and arms a single alarm for the nearest upcoming
     * one; when the feature is disabled it hands off to the clearing runnable instead.
     */
    private Runnable setDailyEventAlarmAndCurrentRunnable = new Runnable() {
        @Override
        public void run() {
            if (!DailyEventProgress.isEnabled(ProgressService.this, Keys.SP_MAIN)) {
                handler.post(clearDailyEventAlarmAndCurrentRunnable);
                return;
            }

            // Among running events the latest start wins: if events starting at minute 540 and
            // minute 600 are both running, the 600 one is chosen. Among the others the smallest
            // offset wins, and a tie keeps the earlier array entry because the comparison is
            // strict.
            DailyEvent newCurrentEvent = null;
            DailyEvent nextEvent = null;
            int nextEventOffsetInMin = -1;
            for (DailyEvent event : dailyEvents) {
                if (event == null) {
                    continue;
                }
                // An offset of -1 excludes the event from both choices, whether it is running or
                // not.
                int offset = DailyEventProgress.calcOffsetInMin(event);
                if (offset == -1) {
                    continue;
                }

                if (DailyEventProgress.isInProgress(event)) {
                    if (newCurrentEvent == null
                            || event.getStartTimeInMin() > newCurrentEvent.getStartTimeInMin()) {
                        newCurrentEvent = event;
                    }
                } else if (nextEvent == null) {
                    nextEvent = event;
                    nextEventOffsetInMin = offset;
                } else if (offset < nextEventOffsetInMin) {
                    nextEvent = event;
                    nextEventOffsetInMin = offset;
                }
            }

            DailyEventProgress.setCurrent(ProgressService.this, Keys.SP_MAIN, newCurrentEvent);

            // Daily alarm intents share one action, carry no data and use request code 0, so they
            // all match the same PendingIntent whatever event is in the extra. Cancelling here
            // therefore removes any earlier daily alarm, and with no next event the service is
            // left with none.
            PendingIntent alarmPI = getDailyAlarmPendingIntent(nextEvent);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.cancel(alarmPI);

            if (nextEvent == null) {
                return;
            }

            // The trigger is the current minute plus the offset: at 14:37:42 with an offset of 23,
            // the seconds are zeroed to 14:37:00 and the alarm fires at 15:00:00.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            long alarmTriggerTime = cal.getTimeInMillis() + nextEventOffsetInMin * 60 * 1000;
            // setExact is used from KitKat onward, where plain set may be deferred or batched by
            // the system.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTriggerTime, alarmPI);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTriggerTime, alarmPI);
            }
        }
    };
    /**
     * A null-event intent still matches the armed daily alarm, so cancel works without knowing
     * which event it carries; the stored current event is then cleared.
     */
    private Runnable clearDailyEventAlarmAndCurrentRunnable = new Runnable() {
        @Override
        public void run() {
            PendingIntent alarmPI = getDailyAlarmPendingIntent(null);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.cancel(alarmPI);
            DailyEventProgress.setCurrent(ProgressService.this, Keys.SP_MAIN, null);
        }
    };

    /**
     * Stops the repeating refresh while the screen is off, and restarts it with a fresh preference
     * read when the screen turns on. The receiver runs on the main thread, and the Handler accepts
     * removals and posts from there.
     */
    private BroadcastReceiver screenStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                handler.removeCallbacks(updateWidgetsRepeatedRunnable);
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                startWidgetUpdates();
            }
        }
    };

    /**
     * Returning null makes the service unbindable, so it runs only through start intents.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // The queue runs in posting order, so daily events are loaded before they are scanned, and
        // widgets are fetched before startWidgetUpdates posts the first repeating redraw.
        thread = new HandlerThread("ProgressServiceThread", Process.THREAD_PRIORITY_DEFAULT);
        thread.start();
        handler = new Handler(thread.getLooper());

        handler.post(setCustomAlarmsRunnable);
        handler.post(fetchDailyEventsRunnable);
        handler.post(setDailyEventAlarmAndCurrentRunnable);
        handler.post(fetchWidgetsRunnable);
        startWidgetUpdates();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        // Screen on and off broadcasts reach only receivers registered in code, so the receiver is
        // registered here and removed in onDestroy.
        registerReceiver(screenStateReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // quit drops any runnables still queued, including the pending repeat of the widget
        // refresh.
        thread.quit();
        unregisterReceiver(screenStateReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system may recreate the service after killing it and deliver a
        // null intent, which then only triggers the onCreate work.
        if (intent != null) {
            processAction(intent);
        }

        return START_STICKY;
    }


    /**
     * Runs on the main thread. Database reads and widget redraws are posted to the worker thread,
     * while alarm and notification calls for a single passed-in event run inline. The plain start
     * intent carries no action, and it and any unknown action do nothing.
     */
    private void processAction(Intent intent) {
        String action = intent.getAction();

        if (action == null) {
            return;
        }

        if (action.equals(ACTION_UPDATE_WIDGETS)) {
            // Fetch is posted before the redraw, so the redraw sees the reloaded widget list.
            handler.post(fetchWidgetsRunnable);
            handler.post(updateWidgetsRunnable);

        } else if (action.equals(ACTION_RESTART_WIDGETUPDATES)) {
            startWidgetUpdates();

        } else if (action.equals(ACTION_SETALARMS_CUSTOM)) {
            CustomEvent event = (CustomEvent) intent.getSerializableExtra(EXTRA_CUSTOMEVENT);
            if (event == null) {
                return;
            }
            // Any notification already shown for this event is dismissed before its alarms are
            // rebuilt.
            cancelNotification(event);
            setCustomEventAlarms(event);

        } else if (action.equals(ACTION_CANCELALARMS_CUSTOM)) {
            CustomEvent event = (CustomEvent) intent.getSerializableExtra(EXTRA_CUSTOMEVENT);
            if (event == null) {
                return;
            }
            clearCustomEventAlarms(event);

        } else if (action.equals(ACTION_HANDLEALARM_CUSTOM)) {
            Uri uri = intent.getData();
            // The URI fragment carries the timing, NOTIFY_START or NOTIFY_END, as set by
            // getCustomEventAlarmPendingIntent.
            String notifyTiming = uri.getFragment();
            CustomEvent event = (CustomEvent) intent.getSerializableExtra(EXTRA_CUSTOMEVENT);
            if (event == null) {
                return;
            }
            showCustomEventNotification(event, notifyTiming);
            handler.post(updateWidgetsRunnable);

        } else if (action.equals(ACTION_SETALARM_DAILY)) {
            handler.post(fetchDailyEventsRunnable);
            handler.post(setDailyEventAlarmAndCurrentRunnable);

        } else if (action.equals(ACTION_CANCELALARMS_DAILY)) {
            handler.post(clearDailyEventAlarmAndCurrentRunnable);

        } else if (action.equals(ACTION_HANDLEALARM_DAILY)) {
            DailyEvent event = (DailyEvent) intent.getSerializableExtra(EXTRA_DAILYEVENT);
            if (event == null) {
                return;
            }
            // Ignores a delivery that arrives after the event has stopped running, but still rearms
            // the alarm for the following event.
            if (!DailyEventProgress.isInProgress(event)) {
                handler.post(setDailyEventAlarmAndCurrentRunnable);
                return;
            }
            // Even when notify is off, the alarm is rearmed and the current event recomputed, so
            // the chain of daily alarms continues.
            if (event.notify) {
                showDailyEventNotification(event);
            }
            handler.post(setDailyEventAlarmAndCurrentRunnable);
            handler.post(updateWidgetsRunnable);

        } else if (action.equals(ACTION_CANCELNOTIFY_DAILY)) {
            // Either event type is accepted; getNotificationID picks the id range that matches its
            // class.
            Serializable entity = intent.getSerializableExtra(EXTRA_ENTITY);
            if (entity == null) {
                return;
            }
            cancelNotification(entity);
        }
    }


    /**
     * Redraws each cached widget with its prebuilt progresses, and does nothing while no fetch has
     * yet produced an array.
     */
    private void updateWidgets() {
        if (progressWidgets == null) {
            return;
        }

        for (ProgressWidget widget : progressWidgets) {
            ProgressViewUpdater.getI().updateWidget(this, widget.widgetID, widget.progresses);
        }
    }

    /**
     * Removing first keeps a single repeating chain, so repeated calls, such as a screen-on
     * followed by a preference change, do not double the refresh rate.
     */
    private void startWidgetUpdates() {
        handler.removeCallbacks(updateWidgetsRepeatedRunnable);
        widgetsUpdateInterval = PrefsFragment.getUpdateIntervalPrefValue(this);
        handler.post(updateWidgetsRepeatedRunnable);
    }


    /**
     * The URI from getNotificationUri becomes the intent data. Data takes part in PendingIntent
     * matching while extras do not, so alarms with different URIs stay separate despite the shared
     * request code 0.
     */
    private PendingIntent getCustomEventAlarmPendingIntent(CustomEvent event, String notifyTiming) {
        Uri uri = event.getNotificationUri(notifyTiming);

        Intent intent = new Intent(this, ProgressService.class);
        intent.setAction(ACTION_HANDLEALARM_CUSTOM);
        intent.setData(uri);
        intent.putExtra(EXTRA_CUSTOMEVENT, event);

        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void setCustomEventAlarm(CustomEvent event, String notifyTiming) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        PendingIntent intent = getCustomEventAlarmPendingIntent(event, notifyTiming);

        // NOTIFY_START fires at event.start and any other timing at event.end; both are compared
        // with System.currentTimeMillis, so they are wall-clock milliseconds for RTC_WAKEUP.
        long time = notifyTiming.equals(CustomEvent.NOTIFY_START) ? event.start : event.end;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, intent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, intent);
        }
    }

    /**
     * Clears both alarms first, so a disabled flag or a time moved into the past leaves nothing
     * stale, then arms only future times. For example, with start already past, notifyEnd set and
     * end still ahead, only the end alarm is set.
     */
    private void setCustomEventAlarms(CustomEvent event) {
        clearCustomEventAlarms(event);

        long now = System.currentTimeMillis();

        if (event.notifyStart && event.start > now) {
            setCustomEventAlarm(event, CustomEvent.NOTIFY_START);
        }

        if (event.notifyEnd && event.end > now) {
            setCustomEventAlarm(event, CustomEvent.NOTIFY_END);
        }
    }

    /**
     * Rebuilds the same pending intents used when arming, so cancel matches them whether or not
     * each alarm was actually set.
     */
    private void clearCustomEventAlarms(CustomEvent event) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        PendingIntent intent1 = getCustomEventAlarmPendingIntent(event, CustomEvent.NOTIFY_START);
        PendingIntent intent2 = getCustomEventAlarmPendingIntent(event, CustomEvent.NOTIFY_END);

        alarmManager.cancel(intent1);
        alarmManager.cancel(intent2);
    }


    /**
     * FLAG_UPDATE_CURRENT replaces the stored extra with this event, so the alarm later delivers
     * whichever event was passed last, possibly null.
     */
    private PendingIntent getDailyAlarmPendingIntent(DailyEvent event) {
        Intent intent = new Intent(this, ProgressService.class);
        intent.setAction(ACTION_HANDLEALARM_DAILY);
        intent.putExtra(EXTRA_DAILYEVENT, event);

        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    /**
     * The title is the event title, and the text says whether the event started or finished;
     * because the id comes from getNotificationID, a later notification for the same event
     * replaces the earlier one.
     */
    private void showCustomEventNotification(CustomEvent event, String notifyTiming) {
        int color = ProgressColors.getI(this).getColors().get(event.colorConst);
        NotificationCompat.Builder builder = getBaseNotificationBuilder(color);
        builder.setContentTitle(event.title);

        String text = notifyTiming.equals(CustomEvent.NOTIFY_START) ?
                getResources().getString(R.string.started)
                : getResources().getString(R.string.progress_finished);
        builder.setContentText(text);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(getNotificationID(event), builder.build());
    }

    /**
     * The text shows the event's time range, built from its start and end time pairs.
     */
    private void showDailyEventNotification(DailyEvent event) {
        int color = ProgressColors.getI(this).getColors().get(event.colorConst);
        NotificationCompat.Builder builder = getBaseNotificationBuilder(color);
        builder.setContentTitle(event.title);

        String startTime = Utils.timeString(this, event.startTime[0], event.startTime[1]);
        String endTime = Utils.timeString(this, event.endTime[0], event.endTime[1]);
        StringBuilder sb = new StringBuilder();
        sb.append(startTime);
        sb.append(" – ");  // not the dash on the keyboard
        sb.append(endTime);
        builder.setContentText(sb.toString());

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(getNotificationID(event), builder.build());
    }


    private void cancelNotification(Object entity) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(getNotificationID(entity));
    }

    /**
     * Custom events map to id + 100 and daily events to id + 10100, so id 7 gives 107 or 10107;
     * any other object gives 0.
     */
    private int getNotificationID(Object entity) {
        if (entity instanceof CustomEvent) {
            return (int) ((CustomEvent) entity).id + 100;
        } else if (entity instanceof DailyEvent) {
            return (int) ((DailyEvent) entity).id + 10100;
        } else {
            return 0;
        }
    }


    /**
     * Shared setup: colour and lights come from the event colour, flashing 500 ms on and 3000 ms
     * off. Sound comes from the preference, and the notification is dismissed on tap. A tap opens
     * OverviewActivity, clearing activities above it.
     */
    private NotificationCompat.Builder getBaseNotificationBuilder(int color) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setColor(color);
        builder.setSound(Uri.parse(PrefsFragment.getNotifySoundPrefValue(this)));
        builder.setLights(color, 500, 3000);
        builder.setAutoCancel(true);

        Intent intent = new Intent(this, OverviewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        builder.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        return builder;
    }


    /**
     * Static helpers send explicit intents to this service. If it is not running, onCreate runs
     * first and its startup work is queued ahead of the requested action.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ProgressService.class);
        context.startService(intent);
    }

    public static void forceUpdateWidgets(Context context) {
        Intent intent = new Intent(context, ProgressService.class);
        intent.setAction(ACTION_UPDATE_WIDGETS);
        context.startService(intent);
    }

    public static void restartWidgetUpdates(Context context) {
        Intent intent = new Intent(context, ProgressService.class);
        intent.setAction(ACTION_RESTART_WIDGETUPDATES);
        context.startService(intent);
    }

    public static void setCustomEventAlarms(Context context, CustomEvent event) {
        Intent intent = new Intent(context, ProgressService.class);
        intent.setAction(ACTION_SETALARMS_CUSTOM);
        intent.putExtra(EXTRA_CUSTOMEVENT, event);
        context.startService(intent);
    }

    public static void removeCustomEventAlarms(Context context, CustomEvent event) {
        Intent intent = new Intent(context, ProgressService.class);
        intent.setAction(ACTION_CANCELALARMS_CUSTOM);
        intent.putExtra(EXTRA_CUSTOMEVENT, event);
        context.startService(intent);
    }

    public static void setDailyEventAlarmAndCurrent(Context context) {
        Intent intent = new Intent(context, ProgressService.class);
        intent.setAction(ACTION_SETALARM_DAILY);
        context.startService(intent);
    }

    public static void removeDailyEventAlarmAndCurrent(Context context) {
        Intent intent = new Intent(context, ProgressService.class);
        intent.setAction(ACTION_CANCELALARMS_DAILY);
        context.startService(intent);
    }

    /**
     * Sent with ACTION_CANCELNOTIFY_DAILY for either event type; the notification id is derived
     * from the entity's class.
     */
    public static void closeNotification(Context context, Serializable entity) {
        Intent intent = new Intent(context, ProgressService.class);
        intent.setAction(ACTION_CANCELNOTIFY_DAILY);
        intent.putExtra(EXTRA_ENTITY, entity);
        context.startService(intent);
    }
}
