/*
 * Stand-in for Google sign-in and Play Games (a sign-in service, not rebuilt here): only the
 * members the Play Games plugin calls. It keeps one signed-in account on this device and signs
 * nobody in for real.
 */
package com.google.android.gms.common.api;

public class CommonStatusCodes {

    public static final int SIGN_IN_REQUIRED = 4;
    public static final int SIGN_IN_CANCELLED = 12501;

    public static String getStatusCodeString(int statusCode) {
        switch (statusCode) {
            case SIGN_IN_REQUIRED:
                return "SIGN_IN_REQUIRED";
            case SIGN_IN_CANCELLED:
                return "SIGN_IN_CANCELLED";
            default:
                return "unknown status code: " + statusCode;
        }
    }
}
