package com.brivania.core.utils;

/**
 * FYTimer with its own listener type.
 */
public class FYTimerPlus extends FYTimer {

    public interface FYTimerPlusListener extends FYTimer.FYTimerListener {
    }

    public void setListener(FYTimerPlusListener listener) {
        super.setListener(listener);
    }
}
