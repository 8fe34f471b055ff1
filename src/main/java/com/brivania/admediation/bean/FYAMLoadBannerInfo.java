/*
 * Adds a banner's horizontal and vertical position to the placement params, so getParams on a
 * banner serializes three keys: placementId, horizontalPosition and verticalPosition.
 */
package com.brivania.admediation.bean;

import com.brivania.core.utils.FYStringUtils;

import java.util.Map;

/**
 * A banner's placement and where it shows.
 */
public class FYAMLoadBannerInfo extends FYAMInfo {

    private String horizontalPosition = "";
    private String verticalPosition = "";

    public void setHorizontalPosition(String horizontalPosition) {
        this.horizontalPosition = horizontalPosition;
    }

    public void setVerticalPosition(String verticalPosition) {
        this.verticalPosition = verticalPosition;
    }

    @Override
    Map<String, String> getParamMap() {
        // Starts from the parent's map so placementId stays in the same JSON; the parent builds a
        // new HashMap on each call, so these puts touch no shared state.
        Map<String, String> map = super.getParamMap();
        map.put("horizontalPosition", FYStringUtils.clearNull(horizontalPosition));
        map.put("verticalPosition", FYStringUtils.clearNull(verticalPosition));
        return map;
    }
}
