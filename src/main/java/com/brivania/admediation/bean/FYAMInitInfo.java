/*
 * Serializes the game version for ad-mediation init as a one-key JSON object, {"gameVersion":
 * ...}, after passing the value through clearNull.
 */
package com.brivania.admediation.bean;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.Collections;

public class FYAMInitInfo {

    private String gameVersion = "";

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public String getParams() {
        return FYJSONUtils.mapToJSON(Collections.singletonMap("gameVersion", FYStringUtils.clearNull(gameVersion)));
    }
}
