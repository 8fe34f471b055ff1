/*
 * getTimestamp truncates, so 12345678 ms gives "12345". getDate formats in the device's default
 * time zone.
 */
package com.brivania.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FYTimeUtils {

    /**
     * Epoch seconds as text.
     */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String getDate() {
        // Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
