/*
 * Handles the alarm broadcasts set up by DeferredPushNotification: it reads the id extra, takes
 * the matching entry out of PushNotificationsDatabase and posts the notification built from it.
 * Posting only happens when the entry is still stored, so alarms for entries already cleared
 * produce nothing.
 */
package com.solvavik.androidpushnotificationsplugin;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushNotificationsBroadcastReceiver extends BroadcastReceiver {
    public static String DEFERRED_PUSH_NOTIFICATION_ID = "dpn_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Falls back to -1 when the extra is missing; ids generated by the database start at 1, so
        // -1 matches no generated entry.
        int notificationId = intent.getIntExtra(DEFERRED_PUSH_NOTIFICATION_ID, -1);

        PushNotificationsDatabase database = PushNotificationsDatabase.getInstance(context);
        DeferredPushNotification dpn = database.extractDeferredPushNotificationForFiring(notificationId, context);

        if (dpn != null) {
            Notification notification = dpn.createNotification(context);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The stored id is reused as the notification id, so a later notification posted with
            // the same id replaces this one.
            notificationManager.notify(notificationId, notification);
        }
    }
}
