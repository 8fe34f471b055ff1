/*
 * Tracks the host Application and the activity most recently brought forward, and starts the SDK's
 * other singletons. init must run first: it stores the Application, registers a lifecycle listener
 * that keeps an ordered activity list, then touches FYServerConfigManager, whose creation reads
 * configuration through getApplication, so the assignment has to come before that call.
 * getTopActivity reads the end of that list and, when the list is empty, falls back to reading the
 * framework's activity records by reflection. Both accessors throw IllegalArgumentException until
 * init has stored an Application.
 */
package com.brivania.core.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.utils.CrashHandler;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;
import java.util.Map;

public class FYAPP {

    public final static String NAME = "FYCore";
    public final static String VERSION = "3.3.39.1";
    public final static String INTERNAL_VERSION = "10124.1";

    /**
     * Created in the constructor so it already exists when init registers it.
     */
    private FYActivityLifecycle activityLifecycle;
    private Application application;
    /**
     * Created by the first getInstance call.
     */
    private static FYAPP instance = null;

    private FYAPP() {
        activityLifecycle = new FYActivityLifecycle();
    }

    public static FYAPP getInstance() {
        if (instance == null) {
            instance = new FYAPP();
        }
        return instance;
    }


    /**
     * 初始化信息
     *
     * @param application
     */
    public void init(Application application) {
        if (application == null) {
            throw new IllegalArgumentException("application null");
        }
        this.application = application;
        // Activities that already exist at this point join the list only at their next created,
        // started or resumed callback, or through the reflection fallback.
        this.application.registerActivityLifecycleCallbacks(activityLifecycle);
        // doInit itself is empty; calling getInstance is what creates the server config manager
        // and sends its config request, which reads the Application assigned above.
        FYServerConfigManager.getInstance().doInit();

        /*
         * 初始化闪退收集
         */
        CrashHandler.getInstance().init(FYAPP.getInstance().getApplication());

    }

    public Activity getTopActivity() {
        if (application == null) {
            throw new IllegalArgumentException("FYApplication not init");
        }
        return activityLifecycle.getTopActivity();
    }

    public Application getApplication() {
        if (application == null) {
            throw new IllegalArgumentException("FYApplication not init");
        }
        return application;
    }

    public String name() {
        return NAME;
    }

    public String version() {
        return VERSION;
    }

    //-------------------------- private class -----------------------------

    private class FYActivityLifecycle implements Application.ActivityLifecycleCallbacks {

        /**
         * Ordered oldest to newest by each activity's latest created, started or resumed callback,
         * holding each activity at most once; the last element is the top.
         */
        final LinkedList<Activity> mActivityList = new LinkedList<>();

        Activity getTopActivity() {
            if (!mActivityList.isEmpty()) {
                final Activity topActivity = mActivityList.getLast();
                if (topActivity != null) {
                    return topActivity;
                }
            }
            // An empty list, such as before any callback has fired, is answered by reflection, and
            // a found activity is appended so later calls are served from the list.
            final Activity topActivityByReflect = getTopActivityByReflect();
            if (topActivityByReflect != null) {
                setTopActivity(topActivityByReflect);
            }
            return topActivityByReflect;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            setTopActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            setTopActivity(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            setTopActivity(activity);
        }

        /**
         * Pause and stop leave the order untouched, so a paused activity stays on top until
         * another activity's callback moves past it.
         */
        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Removing on destroy keeps a destroyed activity from being returned as the top.
            mActivityList.remove(activity);
        }

        /**
         * Example: with list [A, B], resuming A removes it and appends it, giving [B, A]; resuming
         * A again finds it already last and changes nothing; a new C gives [B, A, C].
         */
        private void setTopActivity(final Activity activity) {
            if (mActivityList.contains(activity)) {
                if (!mActivityList.getLast().equals(activity)) {
                    mActivityList.remove(activity);
                    mActivityList.addLast(activity);
                }
            } else {
                mActivityList.addLast(activity);
            }
        }

        /**
         * Walks the framework's ActivityThread records and returns the activity of the first
         * record whose paused flag is false, so the map's iteration order decides when several are
         * unpaused. A null records map or any of the caught reflection failures yields null, and
         * those failures are printed.
         */
        private Activity getTopActivityByReflect() {
            Activity topActivity = null;
            try {
                Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");

                Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
                Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
                activitiesField.setAccessible(true);
                Map activities = (Map) activitiesField.get(activityThread);
                if (activities == null) return null;
                for (Object activityRecord : activities.values()) {
                    Class activityRecordClass = activityRecord.getClass();
                    Field pausedField = activityRecordClass.getDeclaredField("paused");
                    pausedField.setAccessible(true);
                    if (!pausedField.getBoolean(activityRecord)) {
                        Field activityField = activityRecordClass.getDeclaredField("activity");
                        activityField.setAccessible(true);
                        topActivity = (Activity) activityField.get(activityRecord);
                        break;
                    }
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            return topActivity;
        }
    }

}
