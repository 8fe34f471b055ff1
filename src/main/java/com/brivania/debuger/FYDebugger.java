/*
 * Keeps, for this process, the lists that the debugger pages read: registVersion and log append
 * versions and console entries, and send appends call outcomes, while module registrations go to
 * FYDRegisteMoudleManager. The getters hand out the live lists, so a page sees later additions
 * when it is next built. The constructor settles the debug flag once, on the first getInstance
 * call.
 */
package com.brivania.debuger;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.utils.FYLog;
import com.brivania.debuger.floatview.FloatPopup;
import com.brivania.debuger.manager.FYDRegisteMoudleManager;
import com.brivania.debuger.model.FYDRegistModuleInfo;
import com.brivania.debuger.model.FYDRegistVersionInfo;
import com.brivania.debuger.model.FYDSelfcheck;
import com.brivania.debuger.model.FYDebuggerInfo;
import com.brivania.debuger.model.FYDebuggerLogInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the modules report: their registrations, versions, console entries and calls' outcomes.
 * On a debug device (FY_GAME_DEBUG "1", or a device that the gateway lists, stored through
 * FYServerConfigManager.setDebug) a key press brings up the floating button, whose tap opens
 * FYDebuggerActivity.
 */
public class FYDebugger {

    private static FYDebugger instance;
    /**
     * Live lists handed out by the getters. Null entries are never added.
     */
    private final List<FYDRegistVersionInfo> versionList = new ArrayList<>();
    private final List<FYDebuggerLogInfo> logList = new ArrayList<>();
    /**
     * Every outcome since launch, kept so that reportSelfCheck can post them if the self-check is
     * switched on later.
     */
    private final List<FYDebuggerInfo> sendList = new ArrayList<>();
    /**
     * Set once the floating button is shown, so further key presses do nothing until
     * hideDebugButton.
     */
    private boolean buttonShown;

    private FYDebugger() {
        // a device that the gateway lists stays a debug device
        FYServerConfigManager config = FYServerConfigManager.getInstance();
        // When the gateway check is negative, the configured FY_GAME_DEBUG value is stored as it
        // is.
        config.setDebug(config.isReportLogIfNeed() ? "1" : FYCoreConfigManager.getInstance().FY_GAME_DEBUG);
    }

    public static FYDebugger getInstance() {
        if (instance == null) {
            instance = new FYDebugger();
        }
        return instance;
    }

    public void registModule(FYDRegistModuleInfo info) {
        if (info != null) {
            FYDRegisteMoudleManager.getInstance().registModule(info);
        }
    }

    public void registVersion(FYDRegistVersionInfo info) {
        if (info != null) {
            versionList.add(info);
        }
    }

    public void log(FYDebuggerLogInfo info) {
        if (info != null) {
            logList.add(info);
        }
    }

    public void send(FYDebuggerInfo info) {
        if (info != null) {
            sendList.add(info);
            // Logged for every outcome, whether or not the self-check is enabled.
            FYLog.d("debugger >>" + info.getModule() + "." + info.getMethod() + ">>" + info.getStatus() + ">>" + info.getStatusText());
            if (FYDSelfcheck.getInstance().isEnable()) {
                selfCheck(info);
            }
        }
    }

    /**
     * The self-check report: posts every outcome kept in this launch to the platform's log; once
     * the self-check is enabled, send posts each new one.
     */
    public void reportSelfCheck() {
        for (FYDebuggerInfo info : sendList) {
            selfCheck(info);
        }
    }

    private void selfCheck(FYDebuggerInfo info) {
        Map<String, String> params = new HashMap<>();
        params.put("sdk", info.getSdk());
        params.put("module", info.getModule());
        params.put("method", info.getMethod());
        params.put("params", info.getParams());
        params.put("url", info.getUrl());
        params.put("status", info.getStatus());
        params.put("status_text", info.getStatusText());
        FYLogTrace.getInstance().post(params);
    }

    public List<FYDRegistVersionInfo> getVersionList() {
        return versionList;
    }

    public List<FYDebuggerLogInfo> getLogList() {
        return logList;
    }

    public void onKeyDown(int keyCode, KeyEvent event) {
        // Any key counts: keyCode and event are not read.
        if (buttonShown || !"1".equals(FYCoreConfigManager.getInstance().getDebug())) {
            return;
        }
        buttonShown = true;
        FloatPopup popup = FloatPopup.getInstance();
        popup.setOnClickListener(new FloatPopup.OnClickListener() {
            @Override
            public void onClick() {
                Activity top = FYAPP.getInstance().getTopActivity();
                // Opens the debugger on whichever activity is on top when the button is tapped,
                // not when it was shown.
                top.startActivity(new Intent(top, FYDebuggerActivity.class));
            }
        });
        popup.show();
    }

    public void hideDebugButton() {
        if (buttonShown) {
            buttonShown = false;
            // After release, the next key press on a debug device can show the button again.
            FloatPopup.getInstance().release();
        }
    }
}
