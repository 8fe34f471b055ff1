/*
 * Drives a repeating tick on the main thread: start posts one delayed Runnable, which posts itself
 * again before each onTick, and stop removes it. The running flag makes start and stop idempotent,
 * so a second start never doubles the ticks.
 */
package com.brivania.core.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls onTick every interval on the main thread from start() until stop(), which calls onFinish.
 */
public class FYTimer {

    public interface FYTimerListener {
        void onTick();

        void onFinish();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int intervalSecond = 1;
    private FYTimerListener listener;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // The next tick is queued before onTick runs, so a listener that calls stop from
            // onTick still cancels it, because removeCallbacks runs after the post.
            handler.postDelayed(this, intervalSecond * 1000L);
            if (listener != null) {
                listener.onTick();
            }
        }
    };

    public void setIntervalSecond(int intervalSecond) {
        this.intervalSecond = intervalSecond;
    }

    public void setListener(FYTimerListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        // The first tick comes one interval after start, not at once. intervalSecond is read at
        // every post, so a new value takes effect from the next tick.
        handler.postDelayed(tick, intervalSecond * 1000L);
    }

    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        handler.removeCallbacks(tick);
        if (listener != null) {
            listener.onFinish();
        }
    }
}
