/*
 * Holder that a module fills before calling registModule. Every field has a non-null default, so a
 * module that sets only its key still registers, with an empty name and version and empty method
 * lists.
 */
package com.brivania.debuger.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A module as it registers with the debugger: its key (module), its shown name, version, methods
 * and callback methods.
 */
public class FYDRegistModuleInfo {

    /**
     * The key that FYDRegisteMoudleManager uses to find and replace entries. Version and log
     * entries are also matched against it.
     */
    private String module = "";
    private String moduleName = "";
    private String version = "";
    /**
     * The module page lists these first and callbackMethods after them.
     */
    private List<FYDMethodInfo> methods = new ArrayList<>();
    private List<FYDMethodInfo> callbackMethods = new ArrayList<>();

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<FYDMethodInfo> getMethods() {
        return methods;
    }

    public void setMethods(List<FYDMethodInfo> methods) {
        // Stores the given list itself, so later changes to it appear on the module page.
        this.methods = methods;
    }

    public List<FYDMethodInfo> getCallbackMethods() {
        return callbackMethods;
    }

    public void setCallbackMethods(List<FYDMethodInfo> callbackMethods) {
        this.callbackMethods = callbackMethods;
    }
}
