/*
 * Keeps one shared ori string in a lazily created singleton, and the getter passes the stored
 * value through FYStringUtils.clearNull.
 */
package com.brivania.privacy.bean;

import com.brivania.core.utils.FYStringUtils;

public class FYPRActionOriCottrol {
    private String ori;
    public String getOri() {
        return FYStringUtils.clearNull(ori);
    }

    public void setOri(String ori) {
        this.ori = ori;
    }

    private static FYPRActionOriCottrol instance;
    private FYPRActionOriCottrol(){}

    /**
     * Creates the instance on the first call and hands back that same object on every later call.
     */
    public static FYPRActionOriCottrol getInstance() {
        if (instance == null) {
            instance = new FYPRActionOriCottrol();
        }
        return instance;
    }
}
