/*
 * Keeps the list of pending deferred notifications in a private JSON file and keeps the alarm
 * service in step with it. A single lazily created instance loads the file on first use,
 * re-registers alarms for entries less than a day past due and drops older ones. After that, each
 * mutating method changes the in-memory list, registers or cancels the matching alarms, and
 * rewrites the whole file. Read and write errors are swallowed, so an unreadable file or one with
 * another version is treated as absent and replaced by an empty database.
 */
package com.solvavik.androidpushnotificationsplugin;

import android.content.Context;

import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Objects;

public class PushNotificationsDatabase {
    private static final String FILE_NAME = "push_notifications.json";
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms, one day, which still fits in an int before widening to
     * long.
     */
    private static final long PAST_NOTIFICATIONS_EXPIRATION_TIME_MILLIS = 1000 * 60 * 60 * 24;

    private static PushNotificationsDatabase _instance = null;

    /**
     * The context is only used on the first call, to load the file; later calls return the same
     * instance and ignore it.
     */
    public static PushNotificationsDatabase getInstance(Context context) {
        if (_instance == null) {
            _instance = new PushNotificationsDatabase(context);
        }
        return _instance;
    }

    private static class Database {
        /**
         * A loaded file whose version differs from this constant is discarded by _loadDatabase.
         */
        public static final int VERSION = 1;

        public int version = VERSION;
        public LinkedList<DeferredPushNotification> deferredPushNotifications;

        public Database() {
            deferredPushNotifications = new LinkedList<>();
        }
    }

    private final Gson _gson;
    private final Database _database;
    private int _deferredPushNotificationsMaxId;

    private PushNotificationsDatabase(Context context) {
        _gson = new Gson();

        Database loadedDatabase = _loadDatabase(context);
        if (loadedDatabase != null) {
            _database = loadedDatabase;
            long currentTime = System.currentTimeMillis();
            boolean wasDataChanged = false;
            Iterator<DeferredPushNotification> iterator = _database.deferredPushNotifications.iterator();
            while (iterator.hasNext()) {
                DeferredPushNotification dpn = iterator.next();
                // Future entries give a negative difference and are always kept; e.g. one due 2
                // hours ago is kept and gets an alarm in the past, which the alarm service fires
                // right away, while one due 25 hours ago is dropped.
                if (currentTime - dpn.time < PAST_NOTIFICATIONS_EXPIRATION_TIME_MILLIS) {
                    dpn.registerInAlarmManager(context);
                } else {
                    iterator.remove();
                    wasDataChanged = true;
                }
            }
            if (wasDataChanged) {
                _saveDatabase(context);
            }
        } else {
            _database = new Database();
            _saveDatabase(context);
        }

        if (_database.deferredPushNotifications.isEmpty()) {
            _deferredPushNotificationsMaxId = 0;
        } else {
            // Takes the last entry's id as the counter, relying on entries being appended in
            // increasing id order; e.g. stored ids 3, 4, 7 make the next generated id 8.
            _deferredPushNotificationsMaxId = _database.deferredPushNotifications.getLast().id;
        }
    }

    private Database _loadDatabase(Context context) {
        try (FileInputStream stream = context.openFileInput(FILE_NAME)) {
            try (InputStreamReader reader = new InputStreamReader(stream)) {
                Database database = _gson.fromJson(reader, Database.class);
                // An empty file yields null
                if (database != null && database.version == Database.VERSION) {
                    return database;
                }
            }
        } catch (Exception e) {}
        return null;
    }

    private void _saveDatabase(Context context) {
        // The whole list is serialized each time and the file is overwritten, so the file always
        // mirrors memory after a successful write.
        String json = _gson.toJson(_database);
        try (FileOutputStream stream = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE)) {
            byte[] jsonBytes = json.getBytes(Charset.forName("UTF-8"));
            stream.write(jsonBytes);
        } catch (Exception e) {}
    }

    public int generateDeferredPushNotificationId() {
        // Pre-increment, so after an empty start the first id is 1.
        return ++_deferredPushNotificationsMaxId;
    }

    public void addDeferredPushNotification(DeferredPushNotification dpn, Context context) {
        // Appending at the end keeps the list in id order, which the constructor depends on to
        // seed the counter.
        _database.deferredPushNotifications.add(dpn);
        dpn.registerInAlarmManager(context);
        _saveDatabase(context);
    }

    public void clear(Context context) {
        if (!_database.deferredPushNotifications.isEmpty()) {
            for (DeferredPushNotification dpn : _database.deferredPushNotifications) {
                dpn.unregisterInAlarmManager(context);
            }
            _database.deferredPushNotifications.clear();
            _saveDatabase(context);
        }
    }

    public void removeDeferredPushNotificationsWithCategory(String category, Context context) {
        Iterator<DeferredPushNotification> iterator = _database.deferredPushNotifications.iterator();
        boolean wasDataChanged = false;
        while (iterator.hasNext()) {
            DeferredPushNotification dpn = iterator.next();
            if (dpn.category.equals(category)) {
                dpn.unregisterInAlarmManager(context);
                iterator.remove();
                wasDataChanged = true;
            }
        }
        if (wasDataChanged) {
            _saveDatabase(context);
        }
    }

    public void removeDeferredPushNotificationsWithTag(String tag, Context context) {
        Iterator<DeferredPushNotification> iterator = _database.deferredPushNotifications.iterator();
        boolean wasDataChanged = false;
        while (iterator.hasNext()) {
            DeferredPushNotification dpn = iterator.next();
            // Objects.equals lets a null tag argument remove entries stored without a tag, unlike
            // the category filter.
            if (Objects.equals(dpn.tag, tag)) {
                dpn.unregisterInAlarmManager(context);
                iterator.remove();
                wasDataChanged = true;
            }
        }
        if (wasDataChanged) {
            _saveDatabase(context);
        }
    }

    public DeferredPushNotification extractDeferredPushNotificationForFiring(int id, Context context) {
        Iterator<DeferredPushNotification> iterator = _database.deferredPushNotifications.iterator();
        while (iterator.hasNext()) {
            DeferredPushNotification dpn = iterator.next();
            if (dpn.id == id) {
                // The entry is removed and saved before it is returned, so a repeated broadcast
                // with the same id finds nothing and shows no duplicate.
                iterator.remove();
                _saveDatabase(context);
                return dpn;
            }
        }
        return null;
    }
}
