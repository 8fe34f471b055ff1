/*
 * Returns true only when the permission is granted to this app; a null context gives false.
 */
package com.brivania.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class FYPermissionUtils {

    public static boolean checkPermission(Context context, String permission) {
        return context != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
