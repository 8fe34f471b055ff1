/*
 * Gathers trace fields under the names that FYLogTrace posts, such as project_version and open_id.
 * Setting a field again replaces it.
 */
package com.brivania.core.trace;

import java.util.HashMap;
import java.util.Map;

public class FYLogTraceInfo {

    private final Map<String, String> params = new HashMap<>();

    public void setId(String id) {
        params.put("id", id);
    }

    public void setProject(String project) {
        params.put("project", project);
    }

    public void setProjectVersion(String projectVersion) {
        params.put("project_version", projectVersion);
    }

    public void setDesc(String desc) {
        params.put("desc", desc);
    }

    public void setLevel(String level) {
        params.put("level", level);
    }

    public void setExtra(String extra) {
        params.put("extra", extra);
    }

    public void setOpenId(String openId) {
        params.put("open_id", openId);
    }

    public Map<String, String> getParams() {
        // Returns a copy, so the app_id, device_id, time and sign that FYLogTrace.post adds stay
        // out of this info.
        return new HashMap<>(params);
    }
}
