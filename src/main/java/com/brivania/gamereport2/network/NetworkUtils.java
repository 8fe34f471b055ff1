/*
 * Reports the device's connectivity as either a string code or a boolean. Both static methods
 * first check the ACCESS_NETWORK_STATE permission. They then read the active network through
 * NetworkCapabilities on API 23 and above, and through the older NetworkInfo calls below that. No
 * state is kept between calls.
 */
package com.brivania.gamereport2.network;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYPermissionUtils;

public final class NetworkUtils {

    /**
     * 获取网络类型
     * 0,无权限或异常, 1,wifi, 2,其他
     */
    public static String getNetworkType(Context context) {
        try {
            // Returning before any ConnectivityManager call means "0" covers both a missing
            // permission and any exception caught below.
            if (!FYPermissionUtils.checkPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                return "0"; // 无权限
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean isWifiConnected = false;
            // A null manager leaves isWifiConnected false, so the result is "2" rather than "0".
            if (connectivityManager != null) {
                // 判断Android版本，适配API 23+ 和以下版本
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // API 23+ 使用新方法
                    Network network = connectivityManager.getActiveNetwork();
                    // No active network also ends in "2", so "2" means any state other than Wi-Fi,
                    // offline included.
                    if (network != null) {
                        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                        if (capabilities != null) {
                            // Only the Wi-Fi transport yields "1". A network that is cellular,
                            // ethernet or VPN alone returns "2".
                            isWifiConnected = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                        }
                    }
                } else {
                    // 兼容旧版本（API < 23）
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    // The old path first requires a connected active network, then separately asks
                    // for the Wi-Fi network; a Wi-Fi network that is still connecting counts as
                    // connected.
                    if (networkInfo != null && networkInfo.isConnected()) {
                        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        if (wifiInfo != null && wifiInfo.isConnectedOrConnecting()) {
                            isWifiConnected = true;
                        }
                    }
                }
            }

            if (isWifiConnected) {
                return "1";
            }
            return "2";
        } catch (Exception e) {
            // 捕获所有异常，保证在异常情况下不影响主流程
            return "0";
        }
    }

    /**
     * 检查网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean result = false;
        // This permission check sits outside the try block.
        if (!FYPermissionUtils.checkPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            return false;
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // API 23+ 使用新方法
                    Network network = connectivityManager.getActiveNetwork();
                    if (network != null) {
                        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                        if (capabilities != null) {
                            // Any one of the four transports makes the result true. A network that
                            // has only some other transport leaves the result false.
                            result = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
                        }
                    }
                } else {
                    NetworkInfo netWorkInfo = connectivityManager.getActiveNetworkInfo();
                    // Below API 23 any connected active network counts, whatever its type.
                    result = netWorkInfo != null && netWorkInfo.isConnected();
                }
            }
        } catch (Exception e) {
            // The exception is only logged, and the method returns whatever result held when it
            // was thrown.
            FYLog.d(e.getMessage());
        }
        return result;
    }
}
