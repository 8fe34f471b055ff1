package com.brivania.debuger.model;

import com.brivania.debuger.FYDebugger;

/**
 * The self-check report: once enabled it counts as made for the rest of this launch, and the
 * debugger posts this launch's call outcomes to the platform (FYDebugger.reportSelfCheck).
 */
public class FYDSelfcheck {

    private static FYDSelfcheck instance;
    private boolean enable;
    private boolean check;

    public static FYDSelfcheck getInstance() {
        if (instance == null) {
            instance = new FYDSelfcheck();
        }
        return instance;
    }

    public boolean isCheck() {
        return check;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        boolean enabling = enable && !this.enable;
        this.enable = enable;
        if (enable) {
            check = true;
        }
        if (enabling) {
            FYDebugger.getInstance().reportSelfCheck();
        }
    }
}
