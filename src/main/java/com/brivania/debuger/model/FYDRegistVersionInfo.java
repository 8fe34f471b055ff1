/*
 * One version line for a module: the module key it belongs to, a language and a version string.
 * The module page shows the entries whose module equals its key, as language followed by version.
 */
package com.brivania.debuger.model;

public class FYDRegistVersionInfo {

    private String module = "";

    private String verSion = "";

    private String language = "";

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getVerSion() {
        return verSion;
    }

    public void setVerSion(String verSion) {
        this.verSion = verSion;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
