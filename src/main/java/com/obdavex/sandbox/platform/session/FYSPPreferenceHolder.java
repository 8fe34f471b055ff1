package com.obdavex.sandbox.platform.session;

import com.brivania.core.utils.FYStorageUtils;

/**
 * The sandbox's storage; the logged-in user's record (JSON with user_id, token, username) is kept
 * under FY_SANDBOX_PLATFORM_USER_DATA.
 */
public class FYSPPreferenceHolder {

    public static final String USER_DATA = "FY_SANDBOX_PLATFORM_USER_DATA";

    private static FYSPPreferenceHolder instance;
    public FYStorageUtils preferences = new FYStorageUtils();

    public static FYSPPreferenceHolder getInstance() {
        if (instance == null) {
            instance = new FYSPPreferenceHolder();
        }
        return instance;
    }

    public String getUserInfo() {
        return preferences.getString(USER_DATA);
    }
}
