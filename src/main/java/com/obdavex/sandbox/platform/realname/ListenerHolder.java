/*
 * Lazily created shared holder for one BundleListener, which callers set and read through the
 * public field, each assignment replacing the previous listener.
 */
package com.obdavex.sandbox.platform.realname;

public final class ListenerHolder {
    private static ListenerHolder instance;

    public BundleListener listener;

    public static ListenerHolder getInstance() {
        if (instance == null) {
            instance = new ListenerHolder();
        }
        return instance;
    }
}
