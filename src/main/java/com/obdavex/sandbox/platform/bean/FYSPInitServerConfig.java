/*
 * Lazily made singleton; each value is kept as the string it is given, with no parsing or checks
 * here.
 */
package com.obdavex.sandbox.platform.bean;

import org.json.JSONArray;

/**
 * The platform config from /user/config.
 */
public class FYSPInitServerConfig {

    /**
     * Null until setGameSection is called, unlike the string fields, so readers must allow for
     * null.
     */
    private JSONArray gameSection;

    private static FYSPInitServerConfig instance;

    /**
     * The only field with a non-empty default: it reads "0" until set.
     */
    private String trialTime = "0";

    private String enableRegister = "";

    private String appIssued = "";

    /**
     * Stored as text with no conversion here.
     */
    private String onlineReportInterval = "";

    private String enableBindDebug = "";

    public static FYSPInitServerConfig getInstance() {
        // The first call creates the instance; later calls return the same one, so every reader
        // shares these values.
        if (instance == null) {
            instance = new FYSPInitServerConfig();
        }
        return instance;
    }

    public String getTrialTime() {
        return trialTime;
    }

    public void setTrialTime(String trialTime) {
        this.trialTime = trialTime;
    }

    public void setEnableRegister(String enableRegister) {
        this.enableRegister = enableRegister;
    }

    public String getAppIssued() {
        return appIssued;
    }

    public void setAppIssued(String appIssued) {
        this.appIssued = appIssued;
    }

    public void setOnlineReportInterval(String onlineReportInterval) {
        this.onlineReportInterval = onlineReportInterval;
    }

    public String getEnableBindDebug() {
        return enableBindDebug;
    }

    public void setEnableBindDebug(String enableBindDebug) {
        this.enableBindDebug = enableBindDebug;
    }

    public JSONArray getGameSection() {
        return gameSection;
    }

    public void setGameSection(JSONArray gameSection) {
        this.gameSection = gameSection;
    }
}
