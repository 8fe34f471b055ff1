/*
 * Describes one protocol entry with a title, a link and a type; every getter passes its field
 * through FYStringUtils.clearNull, and the setters store values as given.
 */
package com.brivania.privacy.bean;

import com.brivania.core.utils.FYStringUtils;

public class FYPRTitleInfo {
    private String title;//标题
    private String url;//协议的链接
    private String type;

    public String getUrl() {
        return FYStringUtils.clearNull(url);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return FYStringUtils.clearNull(type);
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return FYStringUtils.clearNull(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
