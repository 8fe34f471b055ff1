/*
 * On init it becomes the default uncaught-exception handler. It writes the time and stack trace
 * under FY_CRASH_LOG, keeping only the latest crash, then calls the handler that was installed
 * before it.
 */
package com.brivania.core.utils;

import android.app.Application;
import android.util.Log;

/**
 * Records an uncaught exception (time and stack trace, under FY_CRASH_LOG) and hands it on to the
 * handler that was set before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler previous;

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Application application) {
        // Skipping when already installed keeps previous from pointing at this handler, which
        // would then call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            new FYStorageUtils().setString("FY_CRASH_LOG", FYTimeUtils.getDate() + "\n" + Log.getStackTraceString(throwable));
        } catch (Exception e) {
            FYLog.d(e.toString());
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
