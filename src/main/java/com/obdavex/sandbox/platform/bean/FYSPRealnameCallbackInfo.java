/*
 * Real-name result for the platform listener's realnameCallback: FYSPRealNameDialog sends status 0
 * with age and birthday after a successful submit, or status 310402 alone when the user closes it.
 */
package com.obdavex.sandbox.platform.bean;

public class FYSPRealnameCallbackInfo extends FYSPResponse {

    private String age = "";

    private String birthday = "";

    /**
     * FYSPRealNameDialog leaves totalTime and remainTime at their empty default.
     */
    private String totalTime = "";

    private String remainTime = "";

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(String remainTime) {
        this.remainTime = remainTime;
    }
}
