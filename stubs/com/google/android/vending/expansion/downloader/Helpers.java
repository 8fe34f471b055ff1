/*
 * Stand-in for the APK-expansion downloader library (not in the registries): only the members the
 * OBB plugin calls. The download itself is the Play Store's, a service that is not rebuilt: the
 * service reports its states for the expected file and writes nothing. Its licence step asks a
 * licence server stand-in, which always refuses.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import com.solvavik.obbdownloaderplugin.R;

import java.io.File;

public class Helpers {

    public static final int FILE_MISSING = 0;
    public static final int FILE_PRESENT = 1;
    public static final int FILE_UNREADABLE = 2;

    /** "main" or "patch", the version code and the package: main.7.com.example.obb */
    public static String getExpansionAPKFileName(Context context, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + context.getPackageName() + ".obb";
    }

    /** Where the expansion files live: Android/obb/<package> on the shared storage. */
    public static File getExpansionFile(Context context, String fileName) {
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + context.getPackageName());
        return new File(dir, fileName);
    }

    /** FILE_MISSING, FILE_PRESENT, or FILE_UNREADABLE when it is there but cannot be read. */
    public static int getFileStatus(Context context, String fileName) {
        File file = getExpansionFile(context, fileName);
        if (!file.exists()) {
            return FILE_MISSING;
        }
        return file.canRead() ? FILE_PRESENT : FILE_UNREADABLE;
    }

    public static int getDownloaderStringResourceIDFromState(int state) {
        switch (state) {
            case IDownloaderClient.STATE_IDLE:
                return R.string.state_idle;
            case IDownloaderClient.STATE_FETCHING_URL:
                return R.string.state_fetching_url;
            case IDownloaderClient.STATE_CONNECTING:
                return R.string.state_connecting;
            case IDownloaderClient.STATE_DOWNLOADING:
                return R.string.state_downloading;
            case IDownloaderClient.STATE_COMPLETED:
                return R.string.state_completed;
            case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
                return R.string.state_paused_by_request;
            case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
                return R.string.state_paused_wifi_disabled;
            case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION:
                return R.string.state_paused_wifi_unavailable;
            case IDownloaderClient.STATE_PAUSED_ROAMING:
                return R.string.state_paused_roaming;
            case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:
                return R.string.state_paused_sdcard_unavailable;
            case IDownloaderClient.STATE_FAILED_UNLICENSED:
                return R.string.state_failed_unlicensed;
            case IDownloaderClient.STATE_FAILED_FETCHING_URL:
                return R.string.state_failed_fetching_url;
            case IDownloaderClient.STATE_FAILED_CANCELED:
                return R.string.state_failed_cancelled;
            case IDownloaderClient.STATE_FAILED:
                return R.string.state_failed;
            default:
                return R.string.state_unknown;
        }
    }
}
