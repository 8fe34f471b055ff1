/*
 * Reports connectivity from ConnectivityManager's active network and its capabilities.
 * ACCESS_NETWORK_STATE is checked first, so a missing permission yields a neutral answer instead
 * of an exception.
 */
package com.brivania.core.utils;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public class FYNetworkUtils {
    /**
     * Each value is a distinct bit so types can be combined with OR; TYPE_ALL sets every bit of a
     * byte and so covers them all.
     */
    public final class NetworkType {
        public static final int TYPE_NONE = 0x00;
        public static final int TYPE_2G = 0x01;
        public static final int TYPE_3G = 0x02;
        public static final int TYPE_4G = 0x04;
        public static final int TYPE_5G = 0x10;
        public static final int TYPE_WIFI = 0x08;
        public static final int TYPE_ALL = 0xff;
    }

    /**
     * Codes: "0" for no permission or any exception, "1" when the active network uses Wi-Fi, and
     * "2" for everything else, including no active network at all.
     */
    public static String networkType(Context context) {
        try {
            if (!FYPermissionUtils.checkPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                return "0";
            }
            if (isWifiNetWork(context)) {
                return "1";
            } else {
                return "2";
            }
        } catch (Exception e) {
            return "0";
        }
    }


    /**
     * Any missing step (no service, no active network, no capabilities) counts as not Wi-Fi.
     */
    private static boolean isWifiNetWork(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr == null) {
            return false;
        }
        Network network = conMgr.getActiveNetwork();
        if (network == null) {
            return false;
        }
        final NetworkCapabilities nc = conMgr.getNetworkCapabilities(network);
        if (nc == null) {
            return false;
        }
        return nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }


    /**
     * The active network counts as available only if it carries Wi-Fi, cellular, Ethernet or VPN
     * transport; other transports and any thrown exception give false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (!FYPermissionUtils.checkPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            return false;
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return false;
            }
            Network network = connectivityManager.getActiveNetwork();
            if (network == null) {
                return false;
            }
            final NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(network);
            if (nc == null) {
                return false;
            }
            return (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                    nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
            );
        } catch (Exception e) {
            FYLog.d(e.getMessage());
            return false;
        }
    }


    /**
     * Both "NULL" and any unrecognised name map to TYPE_ALL, so e.g. "LTE" gives 0xff rather than
     * TYPE_4G.
     */
    private static int toNetworkType(String type) {
        if ("NULL".equals(type)) {
            return NetworkType.TYPE_ALL;
        } else if ("WIFI".equals(type)) {
            return NetworkType.TYPE_WIFI;
        } else if ("2G".equals(type)) {
            return NetworkType.TYPE_2G;
        } else if ("3G".equals(type)) {
            return NetworkType.TYPE_3G;
        } else if ("4G".equals(type)) {
            return NetworkType.TYPE_4G;
        } else if ("5G".equals(type)) {
            return NetworkType.TYPE_5G;
        } else {
            return NetworkType.TYPE_ALL;
        }
    }
}
