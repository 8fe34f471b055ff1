package com.brivania.debuger.model;

/**
 * A call's outcome: the log entry's fields with its URL and status text.
 */
public class FYDebuggerInfo extends FYDebuggerLogInfo {

    private String url = "";

    private String statusText = "";

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }
}
