/*
 * A lazily made holder, shared across the process, for the bind status strings of five account
 * kinds, each with a plain getter and setter.
 */
package com.obdavex.sandbox.platform.bean;

public class FYSPBindUserInfo {

    /**
     * Created on the first getInstence call and kept for the life of the process; nothing here
     * resets it.
     */
    private static FYSPBindUserInfo instance;

    /**
     * Every status starts as an empty string, not null, until a setter stores another value.
     */
    private String phoneStatus = "";

    private String qqStatus = "";

    private String wetChatStatus = "";

    private String gpStatus = "";

    private String fbStatus = "";

    public static FYSPBindUserInfo getInstence() {
        if (instance == null) {
            instance = new FYSPBindUserInfo();
        }
        return instance;
    }

    public String getPhoneStatus() {
        return phoneStatus;
    }

    public void setPhoneStatus(String phoneStatus) {
        this.phoneStatus = phoneStatus;
    }

    public String getQqStatus() {
        return qqStatus;
    }

    public void setQqStatus(String qqStatus) {
        this.qqStatus = qqStatus;
    }

    public String getWetChatStatus() {
        return wetChatStatus;
    }

    public void setWetChatStatus(String wetChatStatus) {
        this.wetChatStatus = wetChatStatus;
    }

    public String getGpStatus() {
        return gpStatus;
    }

    public void setGpStatus(String gpStatus) {
        this.gpStatus = gpStatus;
    }

    public String getFbStatus() {
        return fbStatus;
    }

    public void setFbStatus(String fbStatus) {
        this.fbStatus = fbStatus;
    }
}
