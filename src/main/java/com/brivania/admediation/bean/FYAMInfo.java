/*
 * Builds an ad call's parameters and serializes them to JSON. getParams converts the map from
 * getParamMap, and subclasses override getParamMap to add their own keys to the placementId entry.
 */
package com.brivania.admediation.bean;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * An ad call's placement.
 */
public class FYAMInfo {

    private String placementId = "";

    public String getPlacementId() {
        return FYStringUtils.clearNull(placementId);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getParams() {
        return FYJSONUtils.mapToJSON(getParamMap());
    }

    Map<String, String> getParamMap() {
        Map<String, String> map = new HashMap<>();
        map.put("placementId", getPlacementId());
        return map;
    }
}
