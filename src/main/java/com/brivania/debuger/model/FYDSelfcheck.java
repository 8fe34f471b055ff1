package com.brivania.debuger.model;

/**
 * The self-check report: once enabled it counts as made for the rest of this launch.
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
        this.enable = enable;
        if (enable) {
            check = true;
        }
    }
}
