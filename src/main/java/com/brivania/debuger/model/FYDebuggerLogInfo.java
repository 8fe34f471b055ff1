/*
 * A console entry whose fields are all strings that default to empty. The console matches entries
 * on module and method and prints time, status, message and params. FYDebuggerInfo extends it with
 * a URL and a status text for call outcomes.
 */
package com.brivania.debuger.model;

public class FYDebuggerLogInfo {

    /**
     * sdk goes out only in the self-check report; the console never prints it.
     */
    private String sdk = "";

    private String module = "";

    private String method = "";

    private String message = "";

    private String status = "";

    private String params = "";

    private String time = "";

    public String getSdk() {
        return sdk;
    }

    public void setSdk(String sdk) {
        this.sdk = sdk;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
