/*
 * Holds the registered modules in registration order. registModule finds an existing entry by key
 * through getModuleInfo and removes it before appending, so a module that registers again moves to
 * the end of the list.
 */
package com.brivania.debuger.manager;

import com.brivania.debuger.model.FYDRegistModuleInfo;

import java.util.ArrayList;

/**
 * The modules registered with the debugger, one entry a module key; a module that registers
 * again replaces its entry.
 */
public class FYDRegisteMoudleManager {

    private static FYDRegisteMoudleManager instance;
    private final ArrayList<FYDRegistModuleInfo> moduleInfoArrayList = new ArrayList<>();

    public static FYDRegisteMoudleManager getInstance() {
        if (instance == null) {
            instance = new FYDRegisteMoudleManager();
        }
        return instance;
    }

    public void registModule(FYDRegistModuleInfo info) {
        FYDRegistModuleInfo old = getModuleInfo(info.getModule());
        if (old != null) {
            moduleInfoArrayList.remove(old);
        }
        moduleInfoArrayList.add(info);
    }

    public FYDRegistModuleInfo getModuleInfo(String module) {
        for (FYDRegistModuleInfo info : moduleInfoArrayList) {
            // A linear search by exact key. A missing key returns null, which the module page
            // checks for.
            if (info.getModule().equals(module)) {
                return info;
            }
        }
        return null;
    }

    public ArrayList<FYDRegistModuleInfo> getModuleInfoArrayList() {
        // Returns the live list, not a copy, so changing it changes the registry.
        return moduleInfoArrayList;
    }
}
