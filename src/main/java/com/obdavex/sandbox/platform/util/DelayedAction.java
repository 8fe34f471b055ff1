/*
 * Runs a callback on the main looper after delayMillis. Both public fields must be set before
 * execute is called.
 */
package com.obdavex.sandbox.platform.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the callback on the main thread after delayMillis.
 */
public class DelayedAction {

    public interface ActionCallback {
        void onAction();
    }

    public ActionCallback callback;
    public long delayMillis;

    public void execute() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The callback is read when the post fires, so clearing it before then skips the
                // call.
                if (callback != null) {
                    callback.onAction();
                }
            }
        }, delayMillis);
    }
}
