/*
 * Checks the local notification manager end to end under Robolectric: scheduling sets an alarm
 * whose PendingIntent, once sent, makes the broadcast receiver post the notification. The tests
 * count the scheduled alarms reported by the alarm manager's shadow after scheduling and clearing.
 * The notification manager's shadow shows what was posted. One test clears the database singleton
 * and every alarm to see pending entries restored from storage.
 */
package com.solvavik;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.solvavik.androidpushnotificationsplugin.ChannelData;
import com.solvavik.androidpushnotificationsplugin.PushNotificationsDatabase;
import com.solvavik.androidpushnotificationsplugin.PushNotificationsManager;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import support.AppTestBase;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushNotificationsTest extends AppTestBase {

    private PushNotificationsManager push;
    private AlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void create() {
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Two channels are created; only these ids count as existing, so any other id reads as
        // disabled.
        push = new PushNotificationsManager(game, new ChannelData[]{
                new ChannelData("energy", "Energy", "Energy is full"), new ChannelData("events", "Events", "New events")});
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private List<ShadowAlarmManager.ScheduledAlarm> scheduled() {
        // Reflects every set and cancel made on the system alarm manager, so its size is the
        // number of pending notifications.
        return shadowOf(alarms).getScheduledAlarms();
    }

    @Test
    public void alarmThatFiresPostsTheNotification() throws Exception {
        // Schedules under category energy with tag t1, 60 seconds ahead; the delays in this class
        // are counted in seconds.
        push.scheduleLocalNotification("energy", "t1", 60, "Energy full", "Your energy is full, come back!", "{}");
        assertEquals(1, scheduled().size());
        // Kept before sending so the same broadcast can be delivered a second time at the end.
        android.content.Intent firing = shadowOf(scheduled().get(0).operation).getSavedIntent();
        // Sending the alarm's PendingIntent delivers the broadcast, and idling lets the receiver
        // post the notification.
        scheduled().get(0).operation.send();
        shadowOf(getMainLooper()).idle();
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Energy full", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your energy is full, come back!", posted.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals("energy", posted.getChannelId());
        // Tapping the notification leads into this app's own package.
        assertEquals(app.getPackageName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getPackageName());
        // Delivering the same firing intent again must not add a second notification.
        new com.solvavik.androidpushnotificationsplugin.PushNotificationsBroadcastReceiver().onReceive(app, firing);
        assertEquals("fired once", 1, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void clearByTagOrCategoryLeavesTheOthers() {
        push.scheduleLocalNotification("energy", "t1", 60, "a", "a", "{}");
        push.scheduleLocalNotification("energy", "t2", 60, "b", "b", "{}");
        push.scheduleLocalNotification("events", "t3", 60, "c", "c", "{}");
        // Tag t1 matches one of the three alarms, leaving 2; category events then removes t3,
        // leaving 1; the last call removes the rest.
        push.clearPendingNotificationsWithTag("t1");
        assertEquals(2, scheduled().size());
        push.clearPendingNotificationsWithCategory("events");
        assertEquals(1, scheduled().size());
        push.clearPendingNotifications();
        assertEquals(0, scheduled().size());
    }

    @Test
    public void pendingNotificationsOutliveTheProcessForADay() throws Exception {
        push.scheduleLocalNotification("energy", "t1", 600, "later", "later", "{}");
        // Two days in the past: -2 × 24 × 3600 = -172800 seconds.
        push.scheduleLocalNotification("events", "t2", -2 * 24 * 3600, "old", "old", "{}");
        // Clearing the database singleton and cancelling every alarm mimics a new process whose
        // alarms are gone; getInstance then rebuilds from what was stored.
        resetSingletons("com.solvavik.androidpushnotificationsplugin.PushNotificationsDatabase");
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled()) {
            alarms.cancel(alarm.operation);
        }
        PushNotificationsDatabase.getInstance(app);
        // Only the entry 600 seconds ahead is set again; the one older than a day is discarded.
        assertEquals("the old one is dropped, the other set again", 1, scheduled().size());
        scheduled().get(0).operation.send();
        shadowOf(getMainLooper()).idle();
        assertEquals("later", shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void enabledStatesComeFromTheSystem() {
        assertTrue(push.areNotificationsEnabled());
        assertTrue(push.isNotificationChannelEnabled("energy"));
        // No channel with this id was created in setup.
        assertFalse("never created", push.isNotificationChannelEnabled("unknown"));
        // The manager reads the system-level switch, so turning it off here changes its answer.
        shadowOf(notifications).setNotificationsEnabled(false);
        assertFalse(push.areNotificationsEnabled());
    }
}
