/*
 * Describes one locally scheduled notification and drives its life cycle with the system alarm
 * service. Registering and unregistering each build a broadcast PendingIntent keyed by the id, so
 * a cancel matches the alarm set earlier for the same id. When the alarm fires,
 * PushNotificationsBroadcastReceiver looks the entry up by that id and calls createNotification to
 * build what is shown. Fields are public and final, and PushNotificationsDatabase saves and
 * reloads these objects as JSON through Gson.
 */
package com.solvavik.androidpushnotificationsplugin;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

public class DeferredPushNotification {

    public final int id;
    /**
     * Absolute wall-clock time in milliseconds since the epoch, as RTC alarm types expect; the
     * manager computes it as the current time plus the delay.
     */
    public final long time;
    /**
     * Used both as the notification group and, on Android O and later, as the channel id, so it
     * should name a channel created by PushNotificationsManager.
     */
    public final String category;
    public final String tag;
    public final String header;
    public final String body;
    public final String customDataJson;
    public final boolean requiresWakeup;
    public final boolean requiresExactTiming;

    public DeferredPushNotification(
        int id,
        long time,
        String category,
        String tag,
        String header,
        String body,
        String customDataJson,
        boolean requiresWakeup,
        boolean requiresExactTiming)
    {
        this.id = id;
        this.time = time;
        this.category = category;
        this.tag = tag;
        this.header = header;
        this.body = body;
        this.customDataJson = customDataJson;
        this.requiresWakeup = requiresWakeup;
        this.requiresExactTiming = requiresExactTiming;
    }

    private PendingIntent _createPendingIntent(Context context) {
        Intent notificationFiringIntent = new Intent(context, PushNotificationsBroadcastReceiver.class);
        notificationFiringIntent.putExtra(PushNotificationsBroadcastReceiver.DEFERRED_PUSH_NOTIFICATION_ID, id);
        // The id is also the request code, and intents with the same target and request code
        // match, which is what lets unregisterInAlarmManager cancel this alarm; FLAG_ONE_SHOT lets
        // the PendingIntent be sent only once.
        return PendingIntent.getBroadcast(context, id, notificationFiringIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
    }

    public void registerInAlarmManager(Context context) {
        PendingIntent pendingIntent = _createPendingIntent(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // RTC_WAKEUP wakes the device at the given time, while RTC waits until the device is
        // awake; set() lets the system deliver late to batch alarms, setExact() does not.
        int alarmType = requiresWakeup ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC;
        if (requiresExactTiming) {
            alarmManager.setExact(alarmType, time, pendingIntent);
        } else {
            alarmManager.set(alarmType, time, pendingIntent);
        }
    }

    public void unregisterInAlarmManager(Context context) {
        PendingIntent pendingIntent = _createPendingIntent(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    public Notification createNotification(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Tapping the notification opens the app's launch activity, and SINGLE_TOP reuses that
        // activity if it is already on top instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent notificationIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        Resources resources = context.getResources();
        // The large icon is looked up by resource name at runtime in the app's own drawables
        // rather than through a compiled R reference.
        int largeIconId = resources.getIdentifier("app_icon", "drawable", context.getPackageName());
        Bitmap largeIcon = BitmapFactory.decodeResource(resources, largeIconId);

        Notification.Builder notificationBuilder = new Notification.Builder(context)
            .setSmallIcon(R.drawable.ic_notification)
            .setLargeIcon(largeIcon)
            .setContentTitle(header)
            .setContentText(body)
            .setPriority(Notification.PRIORITY_DEFAULT)
            .setContentIntent(notificationIntent)
            .setAutoCancel(true)
            .setStyle(new Notification.BigTextStyle().bigText(body));

        // Groups need API 20 and channel ids need API 26; on 26 and later a notification whose
        // channel does not exist is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            notificationBuilder.setGroup(category);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setChannelId(category);
        }

        return notificationBuilder.build();
    }

}
