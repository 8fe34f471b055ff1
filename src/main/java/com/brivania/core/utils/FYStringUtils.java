/*
 * clearNull maps null to "". isEmpty counts only null and "" as empty, so " " is not empty.
 */
package com.brivania.core.utils;

import java.util.UUID;

public class FYStringUtils {

    public static String clearNull(String str) {
        return str == null ? "" : str;
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static String getRandomUUID() {
        // A random UUID in its 36-character text form.
        return UUID.randomUUID().toString();
    }

    /**
     * "1" is true; anything else, null included, is false.
     */
    public static boolean isEnable(String str) {
        return "1".equals(str);
    }
}
