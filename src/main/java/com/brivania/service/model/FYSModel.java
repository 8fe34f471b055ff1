package com.brivania.service.model;

/**
 * The service module's shared state: the app key it was initialised with.
 */
public class FYSModel {

    private static FYSModel instance;
    private String appKey = "";

    public static FYSModel getInstance() {
        if (instance == null) {
            instance = new FYSModel();
        }
        return instance;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
