/*
 * The login result sent to the game's loginCallback. It adds user id, token and age, each empty by
 * default, to FYSPResponse's status. A failed login sets only the status, so those three stay
 * empty.
 */
package com.obdavex.sandbox.platform.bean;

public class FYSPLoginCallbackInfo extends FYSPResponse {

    private String userId = "";

    private String token = "";

    private String age = "";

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
        this.token = token;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }
}
