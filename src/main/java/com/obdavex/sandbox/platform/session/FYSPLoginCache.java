/*
 * Decides whether a stored user can log in again without input: it reads the preference holder's
 * user JSON and checks that its token is not empty.
 */
package com.obdavex.sandbox.platform.session;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;

import org.json.JSONObject;

public class FYSPLoginCache {

    private static FYSPLoginCache instance;

    public static FYSPLoginCache getInstance() {
        // Created on the first call; later calls return the same object.
        if (instance == null) {
            instance = new FYSPLoginCache();
        }
        return instance;
    }

    /**
     * A stored user with a token logs in again by that token.
     */
    public boolean isExistAutoLoginUser() {
        JSONObject user = FYJSONUtils.jsonToJSONObject(FYSPPreferenceHolder.getInstance().getUserInfo());
        return user != null && !FYStringUtils.isEmpty(user.optString("token"));
    }
}
