/*
 * Stand-in for the ad network's rewarded-ad SDK (not rebuilt here). It shows no ads and takes no
 * payment: load answers onLoaded for a unit id it was given (onFailed for an empty one), show
 * answers onShowed, onRewarded and onClosed for a loaded ad (onFailed otherwise), each posted to
 * the main thread as an SDK would.
 */
package com.brivania.advirtual;

import android.os.Handler;
import android.os.Looper;

public class FYVAReward {

    public interface FYVARewardCallback {
        void onLoaded();

        void onFailed();

        void onShowed();

        void onRewarded();

        void onClosed();

        void onClicked();
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private String apId;
    private FYVARewardCallback callback;
    private boolean loaded;

    public void doInit(String apId, FYVARewardCallback callback) {
        this.apId = apId;
        this.callback = callback;
    }

    public void load() {
        main.post(() -> {
            loaded = apId != null && !apId.isEmpty();
            if (loaded) {
                callback.onLoaded();
            } else {
                callback.onFailed();
            }
        });
    }

    public void show() {
        main.post(() -> {
            if (callback == null || !loaded) {
                if (callback != null) {
                    callback.onFailed();
                }
                return;
            }
            loaded = false;
            callback.onShowed();
            callback.onRewarded();
            callback.onClosed();
        });
    }
}
