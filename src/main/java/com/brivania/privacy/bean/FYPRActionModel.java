/*
 * Holds an image and a title as a plain value object; both getters pass the stored value through
 * FYStringUtils.clearNull before returning it.
 */
package com.brivania.privacy.bean;

import com.brivania.core.utils.FYStringUtils;

public class FYPRActionModel {
    private String image;
    private String title;
    public String getImage() {
        return FYStringUtils.clearNull(image);
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return FYStringUtils.clearNull(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
