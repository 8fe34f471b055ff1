/*
 * Holds the real-name data a caller supplies for one user. RealNameVerifier.request reads its
 * openId, birthday and age, and getParams serializes a subset of the fields to JSON.
 */
package com.brivania.antiaddiction.model;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

public class FYANRealNameInfo {
    private String identityAge;
    private String identityBirthday;
    private String identityName;
    private String identityNo;
    private String openId;
    private String scene;
    private String unionId;
    private String uuid;

    /**
     * Only this getter and getParams pass values through clearNull; every other getter returns its
     * field as stored, null included.
     */
    public String getScene() {
        return FYStringUtils.clearNull(this.scene);
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getOpenId() {
        return this.openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUnionId() {
        return this.unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    @Deprecated
    public String getUuid() {
        return this.uuid;
    }

    @Deprecated
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Deprecated
    public String getIdentityName() {
        return this.identityName;
    }

    @Deprecated
    public void setIdentityName(String identityName) {
        this.identityName = identityName;
    }

    @Deprecated
    public String getIdentityNo() {
        return this.identityNo;
    }

    @Deprecated
    public void setIdentityNo(String identityNo) {
        this.identityNo = identityNo;
    }

    public String getIdentityBirthday() {
        return this.identityBirthday;
    }

    public void setIdentityBirthday(String identityBirthday) {
        this.identityBirthday = identityBirthday;
    }

    /**
     * Age is kept as text and is sent as given, after clearNull, in the real-name request.
     */
    public String getIdentityAge() {
        return this.identityAge;
    }

    public void setIdentityAge(String identityAge) {
        this.identityAge = identityAge;
    }

    // Only these fields are sent; the deprecated identity fields are left out.
    public String getParams() {
        // Keys here are camelCase, while RealNameVerifier.request sends snake_case names such as
        // open_id.
        Map<String, Object> map = new HashMap<>();
        map.put("openId", FYStringUtils.clearNull(this.openId));
        map.put("unionId", FYStringUtils.clearNull(this.unionId));
        map.put("identityBirthday", FYStringUtils.clearNull(this.identityBirthday));
        map.put("scene", FYStringUtils.clearNull(this.scene));
        map.put("identityAge", FYStringUtils.clearNull(this.identityAge));
        return FYJSONUtils.mapToJSON(map);
    }
}
