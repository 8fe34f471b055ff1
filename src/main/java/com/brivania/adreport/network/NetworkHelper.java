/*
 * Passes the network-type lookup for the ad report code straight through to FYNetworkUtils.
 */
package com.brivania.adreport.network;

import android.content.Context;

import com.brivania.core.utils.FYNetworkUtils;

public class NetworkHelper {

    /**
     * FYNetworkUtils.networkType's answer ("0", "1" or "2").
     */
    public static String getNetworkMode(Context context) {
        return FYNetworkUtils.networkType(context);
    }
}
