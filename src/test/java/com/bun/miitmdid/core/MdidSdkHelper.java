/*
 * Test double of the OAID library's entry point (the library is not in the tree): InitSdk hands
 * the listener the OAID a test sets, if any, and answers the code the test sets.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {

    public static int code;
    public static String oaid;

    public static int InitSdk(Context context, boolean log, IIdentifierListener listener) {
        if (oaid != null) {
            listener.OnSupport(true, () -> oaid);
        }
        return code;
    }
}
