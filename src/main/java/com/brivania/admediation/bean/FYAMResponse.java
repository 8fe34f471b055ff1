/*
 * Adds an extra message string, empty by default, to the common FYResponse fields.
 */
package com.brivania.admediation.bean;

import com.brivania.core.model.FYResponse;

public class FYAMResponse extends FYResponse {

    private String extraMessage = "";

    public String getExtraMessage() {
        return extraMessage;
    }

    public void setExtraMessage(String extraMessage) {
        this.extraMessage = extraMessage;
    }
}
