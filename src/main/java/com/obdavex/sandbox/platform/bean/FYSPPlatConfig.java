package com.obdavex.sandbox.platform.bean;

/**
 * The platform's settings, copied from the FYSPInitInfo that doInit is given.
 */
public class FYSPPlatConfig extends FYSPInitInfo {

    private static FYSPPlatConfig instance;

    public static FYSPPlatConfig getInstance() {
        if (instance == null) {
            instance = new FYSPPlatConfig();
        }
        return instance;
    }
}
