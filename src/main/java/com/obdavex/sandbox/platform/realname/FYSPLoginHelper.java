package com.obdavex.sandbox.platform.realname;

public final class FYSPLoginHelper {
    private static FYSPLoginHelper instance;

    private FYSPLoginHelper() {
    }

    /**
     * Created on the first call, and every later call returns the same instance.
     */
    public static FYSPLoginHelper getInstance() {
        if (instance == null) {
            instance = new FYSPLoginHelper();
        }
        return instance;
    }
}
