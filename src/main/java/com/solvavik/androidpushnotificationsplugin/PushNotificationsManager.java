/*
 * Entry point an activity creates with its channel list: it creates notification channels on
 * Android O and later, schedules local notifications, clears pending ones in full or by category
 * or tag, and reports whether notifications or a given channel are enabled. Storage and alarm work
 * go to the shared PushNotificationsDatabase instance, with the activity passed as context.
 */
package com.solvavik.androidpushnotificationsplugin;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PushNotificationsManager
{
    private final Activity _activity;
    private final PushNotificationsDatabase _database;

    public PushNotificationsManager(Activity activity, ChannelData[] channels)
    {
        _activity = activity;
        _database = PushNotificationsDatabase.getInstance(activity);
        // Channels are created at construction so that a category used as a channel id exists
        // before any notification with it is posted.
        _createChannels(channels);
    }

    private void _createChannels(ChannelData[] channels)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager)_activity.getSystemService(Context.NOTIFICATION_SERVICE);
            for (ChannelData channelData : channels) {
                // Every channel gets IMPORTANCE_DEFAULT; creating a channel that already exists
                // only updates its name and description, not its importance.
                NotificationChannel channel = new NotificationChannel(channelData.id, channelData.name, NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription(channelData.description);
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    public void clearPendingNotifications()
    {
        _database.clear(_activity);
    }

    public void clearPendingNotificationsWithCategory(String category)
    {
        _database.removeDeferredPushNotificationsWithCategory(category, _activity);
    }

    public void clearPendingNotificationsWithTag(String tag)
    {
        _database.removeDeferredPushNotificationsWithTag(tag, _activity);
    }

    public void scheduleLocalNotification(String category, String tag, int delayInSeconds, String header, String body, String customDataJson)
    {
        int generatedId = _database.generateDeferredPushNotificationId();
        // Casting before multiplying avoids int overflow: 3,000,000 s * 1000 exceeds the int range
        // but fits in a long. A negative delay gives a time in the past.
        long notificationTime = ((long)delayInSeconds) * 1000 + System.currentTimeMillis();
        // Scheduled notifications always wake the device and always use inexact timing.
        DeferredPushNotification dpn = new DeferredPushNotification(generatedId, notificationTime, category, tag, header, body, customDataJson, true, false);
        _database.addDeferredPushNotification(dpn, _activity);
    }

    public boolean areNotificationsEnabled()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager manager = (NotificationManager)_activity.getSystemService(Context.NOTIFICATION_SERVICE);
            return manager.areNotificationsEnabled();
        } else {
            // Before Android N there is no public check, so the hidden OP_POST_NOTIFICATION
            // constant and checkOpNoThrow are reached by reflection.
            int appUid = _activity.getApplicationInfo().uid;
            String appPackage = _activity.getApplicationContext().getPackageName();

            AppOpsManager appOpsManager = (AppOpsManager)_activity.getSystemService(Context.APP_OPS_SERVICE);

            // Assumed enabled when the hidden API can't be queried
            boolean result = true;
            try {
                Field opPostNotificationField = AppOpsManager.class.getDeclaredField("OP_POST_NOTIFICATION");
                // The field is static, so the object passed to get is ignored.
                int opPostNotificationValue = (int)opPostNotificationField.get(Integer.class);
                Method checkOpNoThrowMethod = AppOpsManager.class.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                int value = (int)checkOpNoThrowMethod.invoke(appOpsManager, opPostNotificationValue, appUid, appPackage);
                // Only MODE_ALLOWED counts as enabled; any reflection failure below leaves the
                // result at true.
                result = value == AppOpsManager.MODE_ALLOWED;
            } catch (NoSuchMethodException e) {
            } catch (NoSuchFieldException e) {
            } catch (InvocationTargetException e) {
            } catch (IllegalAccessException e) {
            } catch (RuntimeException e) {}

            return result;
        }
    }

    public boolean isNotificationChannelEnabled(String channelId)
    {
        // Channels do not exist before Android O, so every channel id counts as enabled there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true;
        } else {
            NotificationManager manager = (NotificationManager)_activity.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = manager.getNotificationChannel(channelId);
            // IMPORTANCE_NONE means the user has blocked the channel; a channel never created
            // shows nothing either.
            return channel != null && channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
        }
    }
}
