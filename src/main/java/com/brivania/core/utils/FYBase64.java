/*
 * Base64 text of the bytes with the android.util.Base64 flags; null gives "".
 */
package com.brivania.core.utils;

import android.util.Base64;

public class FYBase64 {

    public static String encodeToString(byte[] input, int flags) {
        return input == null ? "" : Base64.encodeToString(input, flags);
    }
}
