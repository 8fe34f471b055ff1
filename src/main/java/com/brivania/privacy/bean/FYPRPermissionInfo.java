/*
 * Describes one permission as a type and a description, and both getters pass their field through
 * FYStringUtils.clearNull.
 */
package com.brivania.privacy.bean;

import com.brivania.core.utils.FYStringUtils;

public class FYPRPermissionInfo {
    private String type;
    private String desc;

    public String getDesc() {
        return FYStringUtils.clearNull(desc);
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }



    public String getType() {
        return FYStringUtils.clearNull(type);
    }

    public void setType(String type) {
        this.type = type;
    }


    /**
     * Joins type and description with a comma, e.g. type "camera" and desc "photos" give
     * "camera,photos".
     */
    public String getParams(){
        return FYStringUtils.clearNull(type)+","+FYStringUtils.clearNull(desc);
    }
}
