/*
 * Stand-in for a build-time instrumentation logger: it prints what it is given.
 */
package com.safedk.android.utils;

public class Logger {

    public static void d(String message) {
        System.out.println("Logger " + message);
    }
}
