/*
 * MD5 of a string's UTF-8 bytes as lower-case hex.
 */
package com.brivania.core.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class FYMD5Utils {

    /**
     * 32 lower-case hex characters; "" for null.
     */
    public static String md5(String str) {
        if (str == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps the byte unsigned and %02x pads it, so 0x0a gives "0a"
                // and -1 gives "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            FYLog.d(e.toString());
            // A missing MD5 algorithm also gives "".
            return "";
        }
    }
}
