/*
 * Shows a short toast of the message on the main thread, so show works from any thread. A null
 * message shows as empty text.
 */
package com.brivania.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.brivania.core.base.FYAPP;

public class FYBaseToast {

    public static void show(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(FYAPP.getInstance().getApplication(), FYStringUtils.clearNull(message), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
