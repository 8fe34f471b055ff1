/*
 * Holds a game user's identifiers and turns them into JSON for reporting. Each getter passes its
 * field through FYStringUtils.clearNull. getParams builds its map from those getters under the
 * keys openId and unionId, and the deprecated userId is stored but never put into the JSON.
 */
package com.brivania.gamereport2.bean;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户唯一标识
 */
public class FYGAccountLoginInfo {

    private String openId; // 游戏用户唯一id
    private String unionId; // 联合id
    private String userId;

    public String getOpenId() {
        return FYStringUtils.clearNull(openId);
    }

    public String getParams() {
        Map map = new HashMap();
        map.put("openId", getOpenId());
        map.put("unionId", getUnionId());
        return FYJSONUtils.mapToJSON(map);
    }

    public String getUnionId() {
        return FYStringUtils.clearNull(unionId);
    }

    @Deprecated
    public String getUserId() {
        return FYStringUtils.clearNull(userId);
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    @Deprecated
    public void setUserId(String userId) {
        this.userId = userId;
    }

}
