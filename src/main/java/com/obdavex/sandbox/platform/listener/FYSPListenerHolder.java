/*
 * Lazily created single holder for the platform listener that the pay and real-name dialogs read
 * when they report. getListener returns null until setListener has been called, so the listener
 * must be set before any report is made.
 */
package com.obdavex.sandbox.platform.listener;

/**
 * Holds the platform listener that doInit was given.
 */
public class FYSPListenerHolder {

    private static FYSPListenerHolder instance;
    private FYSPPlatformListener listener;

    public static FYSPListenerHolder getInstence() {
        if (instance == null) {
            instance = new FYSPListenerHolder();
        }
        return instance;
    }

    public FYSPPlatformListener getListener() {
        return listener;
    }

    public void setListener(FYSPPlatformListener listener) {
        this.listener = listener;
    }
}
