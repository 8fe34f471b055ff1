/*
 * Keeps one anti-addiction listener on a lazily created singleton; FYAntiAddiction installs it,
 * and callers fetch it through getListener to raise timeout, real-name and pay-limit events.
 */
package com.brivania.antiaddiction.listener;

import com.brivania.antiaddiction.model.FYANResponse;

/**
 * Holds the listener that the engine's three events go to.
 */
public class FYAntiAddictionListenerHolder {

    public interface FYAntiAddictionListener {
        void fyanTimeOutCallback(FYANResponse response);

        void fyanRealNameCallback(FYANResponse response);

        void fyanLimitPayCallback(FYANResponse response);
    }

    private static FYAntiAddictionListenerHolder instance;
    private FYAntiAddictionListener listener;

    public static FYAntiAddictionListenerHolder getInstence() {
        if (instance == null) {
            instance = new FYAntiAddictionListenerHolder();
        }
        return instance;
    }

    /**
     * Null until setListener is called, so callers must check before raising an event.
     */
    public FYAntiAddictionListener getListener() {
        return listener;
    }

    public void setListener(FYAntiAddictionListener listener) {
        this.listener = listener;
    }
}
