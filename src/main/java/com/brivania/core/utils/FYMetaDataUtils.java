/*
 * Reads a value from the application's manifest meta-data.
 */
package com.brivania.core.utils;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class FYMetaDataUtils {

    /**
     * The manifest's meta-data value as text (numbers too); null when missing.
     */
    public static String getMetaData(Application application, String key) {
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            // Checking both keeps a missing key or a missing meta-data bundle at null instead of
            // the text "null".
            if (info.metaData == null || info.metaData.get(key) == null) {
                return null;
            }
            return String.valueOf(info.metaData.get(key));
        } catch (Exception e) {
            // A null application or an unknown package ends here, logged, with null.
            FYLog.d(e.toString());
            return null;
        }
    }
}
