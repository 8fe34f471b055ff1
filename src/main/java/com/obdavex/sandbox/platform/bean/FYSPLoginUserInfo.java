/*
 * A lazily made singleton that holds the current user's id, token, age, two names and certificate
 * flag as strings, all empty by default.
 */
package com.obdavex.sandbox.platform.bean;

import com.brivania.core.utils.FYStringUtils;

/**
 * The logged-in user; isCertificate "-1" is a user who is not real-named.
 */
public class FYSPLoginUserInfo {

    private static FYSPLoginUserInfo instance;

    private String userId = "";
    private String token = "";
    private String age = "";
    private String userName = "";
    private String idNoUserName = "";
    private String isCertificate = "";

    public static FYSPLoginUserInfo getInstence() {
        if (instance == null) {
            instance = new FYSPLoginUserInfo();
        }
        return instance;
    }

    /**
     * Login state is judged by the token alone: a non-empty token means logged in, whatever the
     * other fields hold.
     */
    public boolean isLogin() {
        return !FYStringUtils.isEmpty(token);
    }

    /**
     * Resets every field to an empty string, not null, so getters return "" afterwards and isLogin
     * turns false.
     */
    public void clearUserInfo() {
        userId = "";
        token = "";
        age = "";
        userName = "";
        idNoUserName = "";
        isCertificate = "";
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        // Setting the token is what flips isLogin; storing an empty one makes isLogin report the
        // user as logged out.
        this.token = token;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIdNoUserName() {
        return idNoUserName;
    }

    public void setIdNoUserName(String idNoUserName) {
        this.idNoUserName = idNoUserName;
    }

    public String getIsCertificate() {
        return isCertificate;
    }

    public void setIsCertificate(String isCertificate) {
        this.isCertificate = isCertificate;
    }
}
