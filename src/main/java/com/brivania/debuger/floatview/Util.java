package com.brivania.debuger.floatview;

import android.app.Activity;

import com.brivania.core.base.FYAPP;

public class Util {

    /**
     * The top activity, which the floating button is shown on.
     */
    public static Activity getContext() {
        return FYAPP.getInstance().getTopActivity();
    }

    public static int dp2px(int dp) {
        return (int) (dp * FYAPP.getInstance().getApplication().getResources().getDisplayMetrics().density + 0.5f);
    }
}
