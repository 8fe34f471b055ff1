/*
 * A lazily made holder, shared by the whole process, keeps the game's single callback and forwards
 * consent responses to it.
 */
package com.brivania.privacy.listener;

import com.brivania.privacy.bean.FYPRResponse;

/**
 * Holds the game's auth callback and hands it each response.
 */
public class FYPRAuthCallBackListenerHodler {

    private static FYPRAuthCallBackListenerHodler instance;
    /**
     * Only the last listener set is kept; a later setListener call replaces it.
     */
    private FYPRAuthCallback listener;

    public static FYPRAuthCallBackListenerHodler getInstence() {
        if (instance == null) {
            instance = new FYPRAuthCallBackListenerHodler();
        }
        return instance;
    }

    public void setListener(FYPRAuthCallback listener) {
        this.listener = listener;
    }

    public void setCallBack(FYPRResponse response) {
        // With no listener set, the response is dropped, not queued.
        if (listener != null) {
            listener.authCallback(response);
        }
    }
}
