/*
 * Writes debug, error and info logs under the tag FYSDK. A null message prints as "null".
 */
package com.brivania.core.utils;

import android.util.Log;

public class FYLog {

    private static final String TAG = "FYSDK";

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
